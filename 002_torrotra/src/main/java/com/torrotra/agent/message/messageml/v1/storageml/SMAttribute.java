/*
 * Serializes a MessageML attribute into a JSON object for StorageML; as a child of an entity, its
 * object is collected into that entity's attribute array. Each field is written only when it is
 * non-null, so an attribute with just a name yields an object holding only "name".
 */
package com.torrotra.agent.message.messageml.v1.storageml;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.torrotra.agent.message.messageml.v1.Attribute;

/**
 * StorageML node for an attribute.
 * @see Attribute.
 */
public class SMAttribute extends SMElement<Attribute> {
	/**
	 * Constructor.
	 * 
	 * @param parent Parent
	 */
	public SMAttribute(SMElement<?> parent) {
		// Builds a fresh Attribute from the parent's MessageML element, so the parent must be
		// non-null.
		super(parent, new Attribute(parent.getElement()));
	}

	/**
	 * Constructor.
	 * 
	 * @param parent Parent
	 * @param element MessageML node
	 */
	public SMAttribute(SMElement<?> parent, Attribute element) {
		super(parent, element);
	}

	@Override
	protected String getIntro() {
		return "";
	}
	
	/**
	 * Return object node defining the attribute.
	 */
	@Override
	public ObjectNode getJson() throws JsonProcessingException {
		ObjectNode result = JsonNodeFactory.instance.objectNode();
		Attribute attribute = getElement();
		if (attribute.getName() != null) {
			result.put("name", attribute.getName());
		}
		if (attribute.getType() != null) {
			result.put("type", attribute.getType());
		}
		if (attribute.getPriority() != null) {
			// Byte values go through the short overload so they appear as JSON numbers in the
			// range -128 to 127.
			result.put("priority", (short) attribute.getPriority().byteValue());
		}
		if (attribute.getEnrichment() != null) {
			result.put("enrichment", (short) attribute.getEnrichment().byteValue());
		}
		if (attribute.getValue() != null) {
			result.put("value", attribute.getValue());
		}
		return result;
	}
}
