/*
 * Leaf that holds literal text. Its markdown is the text passed through escapeMarkDown, with its
 * span recorded by setMarkDown, while asExcelTable hands the unescaped text to a table cell; JSON
 * serialization is unsupported.
 */
package com.torrotra.agent.message.messageml.v1.storageml;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.torrotra.agent.message.messageml.v1.TextNode;

import org.finos.symphony.messageml.messagemlutils.util.IDataProvider;

public class SMTextNode extends SMNode<TextNode> {

	/**
	 * Creates the TextNode under the parent's element, so parent must not be null.
	 */
	public SMTextNode(SMElement<?> parent, String text) {
		super(parent, new TextNode(parent.getElement(), text));
	}
	
	public SMTextNode(SMElement<?> parent, TextNode node) {
		super(parent, node);
	}

	@Override
	protected String getIntro() {
		return "";
	}

	@Override
	protected String generateMarkDown(IDataProvider dataProvider,
			int startPos) {
		String markDown = escapeMarkDown(getNode().getText());

		setMarkDown(startPos, markDown);

		return markDown;
	}

	void asExcelTable(ArrayNode result) {
		result.add(getNode().getText());
	}

	@Override
	public ObjectNode getJson() throws JsonProcessingException {
		throw new UnsupportedOperationException(getClass().getName() + " does not support JSON serializtion.");
	}

}
