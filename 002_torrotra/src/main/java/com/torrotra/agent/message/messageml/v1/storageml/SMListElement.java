package com.torrotra.agent.message.messageml.v1.storageml;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.torrotra.agent.message.messageml.v1.ListElement;

/**
 * StorageML node for list elements (&lt;ul&gt; or &lt;ol&gt;).
 * @see ListElement.
 */
public class SMListElement extends SMElement<ListElement> {
	/**
	 * Constructor.
	 * 
	 * @param parent Parent
	 */
	public SMListElement(SMElement<?> parent) {
		super(parent, new ListElement(parent.getElement()));
	}

	/**
	 * Constructor.
	 * 
	 * @param parent Parent
	 * @param element MessageML node
	 */
	public SMListElement(SMElement<?> parent, ListElement element) {
		super(parent, element);
	}

	@Override
	protected String getIntro() {
		// A list opens with a blank line, so its first item starts a new Markdown block.
		return "\n\n";
	}
	
	@Override
	public ObjectNode getJson() throws JsonProcessingException {
		// Lists have no JSON form, so calling this always throws.
		throw new UnsupportedOperationException(getClass().getName() + " does not support JSON serializtion.");
	}
}
