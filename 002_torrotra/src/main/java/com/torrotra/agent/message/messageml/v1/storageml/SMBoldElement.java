package com.torrotra.agent.message.messageml.v1.storageml;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.torrotra.agent.message.messageml.v1.BoldElement;

/**
 * StorageML node for an &lt;b&gt; element.
 * @see BoldElement.
 */
public class SMBoldElement extends SMElement<BoldElement> {
	/**
	 * Constructor.
	 * 
	 * @param parent Parent
	 */
	public SMBoldElement(SMElement<?> parent) {
		super(parent, new BoldElement(parent.getElement()));
	}

	/**
	 * Constructor.
	 * 
	 * @param parent Parent
	 * @param element MessageML node
	 */
	public SMBoldElement(SMElement<?> parent, BoldElement element) {
		super(parent, element);
	}

	@Override
	protected String getIntro() {
		// Opening Markdown bold marker. SMElement.generateMarkDown writes it before the children's
		// text.
		return "**";
	}

	@Override
	public ObjectNode getJson() throws JsonProcessingException {
		// Bold elements have no JSON form, so calling this always throws.
		throw new UnsupportedOperationException(getClass().getName() + " does not support JSON serializtion.");
	}
}
