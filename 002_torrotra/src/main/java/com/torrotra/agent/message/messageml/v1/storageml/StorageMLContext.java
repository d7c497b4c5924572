/*
 * Version-carrying context extended with the thread id that StorageML writes into the threadId
 * field of the JSON payload.
 */
package com.torrotra.agent.message.messageml.v1.storageml;

import com.torrotra.agent.message.messageml.v1.MessageMLContext;
import com.torrotra.agent.message.messageml.v1.MessageMLVersion;

public class StorageMLContext extends MessageMLContext {

	private String threadId;

	public StorageMLContext(MessageMLVersion version, String threadId) {
		super(version);
		this.threadId = threadId;
	}

	public String getThreadId() {
		return this.threadId;
	}
}
