package com.torrotra.agent.message.messageml.v1.storageml;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.torrotra.agent.message.messageml.v1.ItalicElement;

/**
 * StorageML node for an &lt;i&gt; element.
 * @see ItalicElement.
 */
public class SMItalicElement extends SMElement<ItalicElement> {
	/**
	 * Constructor.
	 * 
	 * @param parent Parent
	 */
	public SMItalicElement(SMElement<?> parent) {
		super(parent, new ItalicElement(parent.getElement()));
	}

	/**
	 * Constructor.
	 * 
	 * @param parent Parent
	 * @param element MessageML node
	 */
	public SMItalicElement(SMElement<?> parent, ItalicElement element) {
		super(parent, element);
	}

	@Override
	protected String getIntro() {
		return "_";
	}
	
	@Override
	public ObjectNode getJson() throws JsonProcessingException {
		throw new UnsupportedOperationException(getClass().getName() + " does not support JSON serializtion.");
	}
}
