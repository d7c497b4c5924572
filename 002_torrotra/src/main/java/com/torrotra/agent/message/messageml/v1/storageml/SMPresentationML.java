/*
 * Storage wrapper for a PresentationML element that contributes no intro text and rejects JSON
 * serialization with UnsupportedOperationException. The one-argument constructor creates a new
 * PresentationML under the parent's element, so parent must not be null.
 */
package com.torrotra.agent.message.messageml.v1.storageml;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.torrotra.agent.message.messageml.v1.PresentationML;

public class SMPresentationML extends SMElement<PresentationML> {
	
	public SMPresentationML(SMElement<?> parent) {
		super(parent, new PresentationML(parent.getElement()));
	}

	public SMPresentationML(SMElement<?> parent, PresentationML element) {
		super(parent, element);
	}

	@Override
	protected String getIntro() {
		return "";
	}
	@Override
	public ObjectNode getJson() throws JsonProcessingException {
		throw new UnsupportedOperationException(getClass().getName() + " does not support JSON serializtion."); 
	}
}
