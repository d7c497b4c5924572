/*
 * Checked exception for a rejected search query, which can wrap a cause.
 */
package com.torrotra.agent.api.exceptions;

public class InvalidSearchQueryException extends Exception {
    public InvalidSearchQueryException(String message) {
        super(message);
    }

    public InvalidSearchQueryException(String message, final Exception exception) {
        super(message, exception);
    }
}
