/*
 * Renders a user mention as an at sign followed by the user's pretty name, and as a USER_FOLLOW
 * JSON entry. The user presentation comes either from the JSON entry or, during markdown
 * generation, from the data provider. getJson reads that presentation, so for a node built from
 * MessageML, generateMarkDown must run first.
 */
package com.torrotra.agent.message.messageml.v1.storageml;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.torrotra.agent.message.messageml.UserPresentation;
import com.torrotra.agent.message.messageml.v1.Mention;

import org.finos.symphony.messageml.messagemlutils.exceptions.InvalidInputException;
import org.finos.symphony.messageml.messagemlutils.exceptions.ProcessingException;
import org.finos.symphony.messageml.messagemlutils.util.IDataProvider;
import org.finos.symphony.messageml.messagemlutils.util.IUserPresentation;

/**
 * StorageML node for a &lt;mention&gt; element.
 * @see Mention.
 */
public class SMMention extends SMNode<Mention> {
	/** User presentation of the mentioned user */
	private IUserPresentation userPresentation;

	/**
	 * Constructor.
	 * 
	 * @param parent Parent
	 * @param mention MessageML node
	 */
	public SMMention(SMElement<?> parent, Mention mention) {
		super(parent, mention);
	}
	/**
	 * Constructor.
	 * 
	 * @param mention MessageML node
	 * @param jsonNode corresponding entry from JSON representation.
	 * @throws StorageMLException On failure
	 */
	public SMMention(Mention mention, JsonNode jsonNode) throws StorageMLException {
		super(null, mention, jsonNode);
		// The JSON form builds the presentation directly from the id, screenName and prettyName
		// entries. It then clears the email and copies the id into the node's uid, so a later
		// generateMarkDown looks the user up by uid.
		this.userPresentation = new UserPresentation(getJsonLongNode(jsonNode, "id"), getJsonStringNode(jsonNode, "screenName"), getJsonStringNode(jsonNode, "prettyName"));
		getNode().setEmail(null);
		getNode().setUid(this.userPresentation.getId());
		validate();
	}

	@Override
	protected String getIntro() {
		return "@";
	}

	@Override
	protected String generateMarkDown(IDataProvider dataProvider, int startPos) throws ProcessingException, InvalidInputException {
		Long uid = getNode().getUid();
		String email = getNode().getEmail();
		// A uid takes precedence over an email; with neither set, the mention is rejected.
		if(uid != null) {
			userPresentation = dataProvider.getUserPresentation(uid);
		}  else if(email != null) {
			userPresentation = dataProvider.getUserPresentation(email);	  	
		} else {
			throw new ProcessingException("Invalid mention syntax. Either the uid or the email attribute needs to be set.");
		}
		// Writing back the provider's id means a mention given only by email carries a uid
		// afterwards.
		getNode().setUid(userPresentation.getId());
		// The markdown is one character longer than the pretty name, and this length fixes the
		// span reported as indexStart and indexEnd.
		String markDown = getIntro() + userPresentation.getPrettyName();
		setMarkDown(startPos, markDown);
		return markDown;
	}

	@Override
	public ObjectNode getJson() throws JsonProcessingException {
		ObjectNode result = JsonNodeFactory.instance.objectNode();
		result.put("type", "USER_FOLLOW");
		result.put("id", Long.toString(userPresentation.getId()));
		result.put("screenName", userPresentation.getScreenName());
		result.put("prettyName", userPresentation.getPrettyName());
		result.put("text", getIntro() + userPresentation.getPrettyName());
		result.put("userType", "lc");
		result.put("indexStart", getStartPos());
		result.put("indexEnd", getEndPos());
		return result;
	}
}
