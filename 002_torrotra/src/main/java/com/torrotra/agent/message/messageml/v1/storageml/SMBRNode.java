/*
 * Represents a line break in the StorageML tree: it adds a paragraph break to the generated
 * markdown and refuses JSON serialization.
 */
package com.torrotra.agent.message.messageml.v1.storageml;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.torrotra.agent.message.messageml.v1.BRNode;

import org.finos.symphony.messageml.messagemlutils.exceptions.ProcessingException;
import org.finos.symphony.messageml.messagemlutils.util.IDataProvider;

/**
 * StorageML node for a &lt;br&gt; element.
 * @see BRNode.
 */
public class SMBRNode extends SMNode<BRNode> {
	/**
	 * Constructor.
	 * 
	 * @param parent Parent
	 */
	public SMBRNode(SMElement<?> parent) {
		super(parent, new BRNode(parent.getElement()));
	}

	/**
	 * Constructor.
	 * 
	 * @param parent Parent
	 * @param element MessageML node
	 */
	public SMBRNode(SMElement<?> parent, BRNode element) {
		super(parent, element);
	}

	@Override
	protected String getIntro() {
		return "";
	}

	@Override
	protected String getOutro() {
		return "\n";
	}

	@Override
	protected String generateMarkDown(IDataProvider dataProvider, int startPos) throws ProcessingException {
		// The break is emitted as two newlines regardless of getIntro and getOutro, which this
		// override never calls. Recording it with setMarkDown gives it a length that the parent
		// element adds to the start position of the next child.
		String markDown = "\n\n";
		setMarkDown(startPos, markDown);
		return markDown;
	}
	
	@Override
	public ObjectNode getJson() throws JsonProcessingException {
		throw new UnsupportedOperationException(getClass().getName() + " does not support JSON serialization.");
	}
}
