/*
 * Renders a list item by framing its children's markdown with a leading dash and a trailing
 * newline, so an item containing "a" becomes " - a" followed by a newline. JSON serialization is
 * refused.
 */
package com.torrotra.agent.message.messageml.v1.storageml;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.torrotra.agent.message.messageml.v1.ListItemElement;

/**
 * StorageML node for &lt;li&gt; elements.
 * @see ListItemElement.
 */
public class SMListItemElement extends SMElement<ListItemElement> {
	/**
	 * Constructor.
	 * 
	 * @param parent Parent
	 */
	public SMListItemElement(SMElement<?> parent) {
		super(parent, new ListItemElement(parent.getElement()));
	}

	/**
	 * Constructor.
	 * 
	 * @param parent Parent
	 * @param element MessageML node
	 */
	public SMListItemElement(SMElement<?> parent, ListItemElement element) {
		super(parent, element);
	}

	@Override
	protected String getIntro() {
		// This three-character intro shifts every child's start position by three.
		return " - ";
	}
	
	@Override
	protected String getOutro() {
		return "\n";
	}
	
	@Override
	public ObjectNode getJson() throws JsonProcessingException {
		throw new UnsupportedOperationException(getClass().getName() + " does not support JSON serializtion.");
	}

}
