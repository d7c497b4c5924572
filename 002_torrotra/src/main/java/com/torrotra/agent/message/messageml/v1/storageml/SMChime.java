package com.torrotra.agent.message.messageml.v1.storageml;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.torrotra.agent.message.messageml.v1.Chime;

import org.finos.symphony.messageml.messagemlutils.util.IDataProvider;

/**
 * StorageML node for a Chime, which is indicated by a Boolean value in an otherwise empty JSON Object.
 * @see Chime.
 */
public class SMChime extends SMNode<Chime> {
	/**
	 * Constructor.
	 * 
	 * @param parent Parent
	 * @param chime MessageML node
	 */
	public SMChime(SMElement<?> parent, Chime chime) {
		super(parent, chime);
	}
	
	@Override
	protected String getIntro() {
		return "";
	}
	
	@Override
	protected String generateMarkDown(IDataProvider dataProvider, int startPos) {
		// A chime has no visible text. Its recorded span is empty, so it adds nothing to the
		// offsets of the siblings after it.
		String markDown = "";
		setMarkDown(startPos, markDown);
		return markDown;	
	}
	
	@Override
	public ObjectNode getJson() throws JsonProcessingException {
		ObjectNode result = JsonNodeFactory.instance.objectNode();
		// The JSON object holds only this flag.
		result.put("isChime", true);
		return result;
	}
}
