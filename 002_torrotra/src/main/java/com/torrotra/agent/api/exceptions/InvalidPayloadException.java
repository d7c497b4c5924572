package com.torrotra.agent.api.exceptions;

/**
 * Thrown for an invalid payload
 *
 */
public class InvalidPayloadException extends Exception {
    /**
     * Checked and carries only a message, with no cause.
     */
    public InvalidPayloadException(String message) {
        super(message);
    }
}
