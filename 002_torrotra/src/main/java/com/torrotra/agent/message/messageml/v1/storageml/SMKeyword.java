package com.torrotra.agent.message.messageml.v1.storageml;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.torrotra.agent.message.messageml.v1.CashTag;
import com.torrotra.agent.message.messageml.v1.HashTag;
import com.torrotra.agent.message.messageml.v1.Keyword;

import org.finos.symphony.messageml.messagemlutils.util.IDataProvider;

/**
 * StorageML node for a keyword.
 * @see Keyword.
 *
 * @param <N> Corresponding MessageML node type
 */
public abstract class SMKeyword<N extends Keyword> extends SMNode<N> {
	/**
	 * Constructor.
	 * 
	 * @param parent Parent
	 * @param keyword MessageML node
	 */
	public SMKeyword(SMElement<?> parent, N keyword) {
		super(parent, keyword);
	}
	
	/**
	 * Constructor.
	 * 
	 * @param parent Parent
	 * @param keyword MessageML node
	 * @param jsonNode Coirresponding entry from the JSON representation
	 */
	protected SMKeyword(SMElement<?> parent, N keyword, JsonNode jsonNode) {
		super(parent, keyword, jsonNode);
	}
	
	/**
	 * Generate the appropriate StorageML node corresponding to the given hashtag or cash tag.
	 * 
	 * @param jsonNode Node from the JSON representation
	 * @return The corresponding StorageML node.
	 * @throws StorageMLException On failure
	 */
	public static SMKeyword<?> create(JsonNode jsonNode) throws StorageMLException {
		JsonNode id = jsonNode.get("id");
		if (id == null) {
			throw new StorageMLException("No id attribute in keyword");
		}
		String tag = id.textValue();
		// Blank and whitespace-only ids are rejected before charAt(0). A non-text id also lands
		// here, because textValue gives null for it.
		if (tag == null || tag.trim().length() == 0) {
			throw new StorageMLException("Empty id attribute in keyword");
		}
		// The first character chooses the keyword type and is stripped from the stored tag.
		// getIntro puts it back on output, so "#deal" is stored as "deal" and rendered as "#deal".
		switch(tag.charAt(0)) {
		case '#':
			// Keywords built from JSON have no parent.
			return new SMHashTag(null, new HashTag(null, tag.substring(1)), jsonNode);
		case '$':
			return new SMCashTag(null, new CashTag(null, tag.substring(1)), jsonNode);
		default:
			throw new StorageMLException("Keyword \"" + tag + "\" is neither hashtag or cashtag");
		}
	}
	
 	@Override
	protected String getOutro() {
		return "";
	}

	@Override
	protected String generateMarkDown(IDataProvider dataProvider, int startPos) {
		String intro = getIntro();
		// The Markdown and the JSON id and text are the same string, so indexStart and indexEnd
		// span exactly that text.
		String markDown = intro + getNode().getTag() + getOutro();
		setMarkDown(startPos, markDown);
		return markDown;
	}

	@Override
	public ObjectNode getJson() {
		ObjectNode result = JsonNodeFactory.instance.objectNode();
		String text = getIntro() + getNode().getTag() + getOutro();
		result.put("id", text);
		result.put("type", "KEYWORD");
		result.put("text", text);
		result.put("indexStart", getStartPos());
		result.put("indexEnd", getEndPos());
		return result;
	}
}
