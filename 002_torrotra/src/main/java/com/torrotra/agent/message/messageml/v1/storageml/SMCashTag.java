package com.torrotra.agent.message.messageml.v1.storageml;

import com.fasterxml.jackson.databind.JsonNode;
import com.torrotra.agent.message.messageml.v1.CashTag;

/**
 * StorageML node for a cash tag.
 * @see CashTag.
 */
public class SMCashTag extends SMKeyword<CashTag> {
	/**
	 * Constructor.
	 * 
	 * @param parent Parent
	 * @param cashTag MessageML node
	 */
	public SMCashTag(SMElement<?> parent, CashTag cashTag) {
		super(parent, cashTag);
	}
	/**
	 * Constructor.
	 * 
	 * @param parent Parent
	 * @param cashTag MessageML node
	 * @param jsonNode JSON
	 */
	public SMCashTag(SMElement<?> parent, CashTag cashTag, JsonNode jsonNode) {
		super(parent, cashTag, jsonNode);
	}

	@Override
	protected String getIntro() {
		// This prefix goes before the tag text in both the Markdown and the JSON id. A stored tag
		// "ABC" becomes "$ABC".
		return "$";
	}
}
