/*
 * Wraps a MessageML link, built either from a parsed MessageML tree or from a JSON entry. It
 * renders as its bare URI in markdown and as a URL entry in JSON. Markdown generation asks the
 * data provider to accept the URI before recording the span that getJson later reports.
 */
package com.torrotra.agent.message.messageml.v1.storageml;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.torrotra.agent.message.messageml.v1.Link;

import java.net.URI;
import java.net.URISyntaxException;

import org.finos.symphony.messageml.messagemlutils.exceptions.InvalidInputException;
import org.finos.symphony.messageml.messagemlutils.exceptions.ProcessingException;
import org.finos.symphony.messageml.messagemlutils.util.IDataProvider;

/**
 * StorageML node for &lt;a&gt; elements.
 * @see Link.
 */
public class SMLink extends SMNode<Link> {
	/** MessageML node */
	private final Link link;
	
	/**
	 * Constructor.
	 * 
	 * @param parent Parent
	 * @param link MessageML node
	 */
	public SMLink(SMElement<?> parent, Link link) {
		super(parent, link);
		this.link = link;
	}
	
	/**
	 * Constructor.
	 * 
	 * @param jsonNode Corresponding entry from the JSON representation
	 * @throws StorageMLException On failure
	 */
	SMLink(JsonNode jsonNode) throws StorageMLException {
		// The JSON form has no parent. An id that does not parse is recorded through addError
		// instead of throwing, which leaves the URI unset, and validate runs once both fields are
		// read.
		super(null, new Link(null, null), jsonNode);
		link = getNode();
		String urlStr = getJsonStringNode(jsonNode, "id");
		if (urlStr != null) {
			try {
				link.setUri(new URI(urlStr));
			}
			catch(URISyntaxException e) {
				addError("Malformed URL \"" + urlStr + "\"");
			}
		}
		link.setText(getJsonStringNode(jsonNode, "text"));

		validate();
	}

	@Override
	protected String getIntro() {
		return "";
	}
	
	@Override
	protected String generateMarkDown(IDataProvider dataProvider, int startPos) throws ProcessingException {
		String markDown = link.getUri().toString();
		try {
			// The URI is checked before setMarkDown, so a rejected link records no span. The
			// provider's InvalidInputException is rethrown as a ProcessingException.
			dataProvider.validateURI(link.getUri());
		} catch (InvalidInputException e) {
			throw new ProcessingException(e.getMessage(), e);
		}
		setMarkDown(startPos, markDown);
		return markDown;
	}
	
	@Override
	public ObjectNode getJson() throws JsonProcessingException {
		ObjectNode result = JsonNodeFactory.instance.objectNode();
		result.put("text", "URL");
		result.put("id", link.getUri().toString());
		// The text falls back to the URI string when the link has none.
		result.put("text", link.getText() != null ? link.getText() : link.getUri().toString());
		result.put("expandedUrl", link.getUri().toString());
		result.put("indexStart", getStartPos());
		result.put("indexEnd", getEndPos());
		result.put("type", "URL");
		return result;
	}
}
