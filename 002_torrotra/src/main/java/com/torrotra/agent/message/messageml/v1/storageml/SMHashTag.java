package com.torrotra.agent.message.messageml.v1.storageml;

import com.fasterxml.jackson.databind.JsonNode;
import com.torrotra.agent.message.messageml.v1.HashTag;

/**
 * StorageML node for a hashtag.
 * @see HashTag.
 */
public class SMHashTag extends SMKeyword<HashTag> {
	/**
	 * Constructor.
	 * 
	 * @param parent Parent
	 * @param hashTag MessageML node
	 */
	public SMHashTag(SMElement<?> parent, HashTag hashTag) {
		super(parent, hashTag);
	}
	
	/**
	 * Constructor.
	 * 
	 * @param parent Parent
	 * @param hashTag MessageML node
	 * @param jsonNode Coirresponding entry from the JSON representation
	 */
	public SMHashTag(SMElement<?> parent, HashTag hashTag, JsonNode jsonNode) {
		super(parent, hashTag, jsonNode);
	}

	@Override
	protected String getIntro() {
		return "#";
	}
}
