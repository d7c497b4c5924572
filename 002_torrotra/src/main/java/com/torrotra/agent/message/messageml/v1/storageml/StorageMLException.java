/*
 * Holds validation messages in a list instead of a single message, so one instance can gather many
 * errors before it is thrown. isValid means the list is empty, and getMessage builds its text from
 * the list on each call.
 */
package com.torrotra.agent.message.messageml.v1.storageml;

import java.util.ArrayList;
import java.util.List;

import org.finos.symphony.messageml.messagemlutils.exceptions.MessageMLException;

public class StorageMLException extends MessageMLException {
	private static final long serialVersionUID = 1L;
	private List<String> errors = new ArrayList<>();
	
	StorageMLException() {
		super("MessageMLException");
	}
	
	StorageMLException(String message) {
		super("MessageMLException");
		addError(message);
	}
	
	void addError(String error) {
		this.errors.add(error);
	}
	
	public boolean isValid() {
		return this.errors.isEmpty();
	}
	
	/**
	 * Returns the list itself, so changes made through it change this exception.
	 */
	public List<String> getErrors() {
		return this.errors;
	}
	
	@Override
	public String getMessage() {
		// Example: errors "x" and "y" give the header line "MessageMLException Errors:" followed
		// by x and y, each ending in a newline.
		if (isValid()) {
			return "No Errors";
		}
		StringBuilder b = new StringBuilder("MessageMLException Errors:\n");
		for (String error : this.errors) {
			b.append(error);
			b.append('\n');
		}
		return b.toString();
	}
}
