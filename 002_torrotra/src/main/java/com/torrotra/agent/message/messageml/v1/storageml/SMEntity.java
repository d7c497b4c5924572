/*
 * Renders a MessageML entity: its markdown is that of one chosen presentation child, and its JSON
 * describes the entity, its attributes and its nested entities. The JSON carries the start and end
 * positions recorded by setMarkDown, so generateMarkDown must run before getJson.
 */
package com.torrotra.agent.message.messageml.v1.storageml;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.torrotra.agent.message.messageml.v1.Entity;

import org.finos.symphony.messageml.messagemlutils.exceptions.InvalidInputException;
import org.finos.symphony.messageml.messagemlutils.exceptions.ProcessingException;
import org.finos.symphony.messageml.messagemlutils.util.IDataProvider;

/**
 * StorageML node for an Entity.
 * @see Entity.
 */
public class SMEntity extends SMElement<Entity> {
	/**
	 * Constructor
	 * 
	 * @param parent Parent
	 */
	public SMEntity(SMElement<?> parent) {
		super(parent, new Entity(parent.getElement()));
	}
	
	/**
	 * Constructor
	 * 
	 * @param parent Parent
	 * @param element MessageML node
	 */
	public SMEntity(SMElement<?> parent, Entity element) {
		super(parent, element);
	}

	@Override
	protected String getIntro() {
		return "";
	}
	
	@Override
	protected String generateMarkDown(IDataProvider dataProvider, int startPos) throws ProcessingException, InvalidInputException {
		StringBuilder b = new StringBuilder();
		String s = getIntro();
		b.append(s);
		// Use only the most enriched presentation.
		SMPresentationML presentation = null;
		Byte enrichment = null;
		for (SMPresentationML cp : findElements(SMPresentationML.class)) {
			Byte ce = cp.getElement().getEnrichment();
			// The first presentation found is taken. A later one replaces it only if its
			// enrichment is set and either the current one has none or the new one is greater. For
			// enrichments null, 2, 5, 5 the third presentation wins, because a tie keeps the
			// earlier one.
			if (	presentation == null
					||	(ce != null && (enrichment == null || ce.byteValue() > enrichment.byteValue())))
			{
				presentation = cp;
				enrichment = ce;
			}			
		}

		// With no presentation child, the markdown holds only the intro and outro.
		if (presentation != null) {
			s = presentation.generateMarkDown(dataProvider, startPos);
			b.append(s);
		}
		s = getOutro();
		b.append(s);
		String markDown = b.toString();
		setMarkDown(startPos, markDown);
		return markDown;
	}
	
	@Override
	public ObjectNode getJson() throws JsonProcessingException {
		ObjectNode result = JsonNodeFactory.instance.objectNode();
		result.put("type", this.getElement().getType());
		result.put("beginIndex", this.getStartPos());
		result.put("endIndex", this.getEndPos());
		result.set("data", getEntityJsonNode());
		if (this.getElement().getVersion() != null) {
			result.put("version", this.getElement().getVersion().toString());
		}
		return result;
	}
	
	/**
	 * Helper to generate the JSON for this node.
	 * 
	 * @return JSON
	 * @throws JsonProcessingException On Failure
	 */
	private ObjectNode getEntityJsonNode() throws JsonProcessingException {
		ObjectNode result = JsonNodeFactory.instance.objectNode();
		Entity element = getElement();
		if (element.getName() != null) {
			result.put("name", element.getName());
		}
		if (element.getType() != null) {
			result.put("type", element.getType());
		}
		if (element.getVersion() != null) {
			result.put("version", element.getVersion().toString());
		}
		if (element.getEnrichment() != null) {
			result.put("enrichment", (short) element.getEnrichment().byteValue());
		}
		ArrayNode attributes = JsonNodeFactory.instance.arrayNode();
		// findElements stops at each matching attribute but descends through every other child,
		// nested entities included.
		for (SMAttribute attribute : findElements(SMAttribute.class)) {
			attributes.add(attribute.getJson());
		}
		result.set("attributes", attributes);
		ArrayNode entities = JsonNodeFactory.instance.arrayNode();
		// Only the nearest entities below this one are listed, because the search does not descend
		// into a matching entity. Each of them builds its own nested list recursively.
		for (SMEntity entity : findElements(SMEntity.class)) {
			entities.add(entity.getEntityJsonNode());
		}
		result.set("entities", entities);
		return result;
	}
}
