package com.torrotra.agent.api.exceptions;

/**
 * Thrown when an auth token cannot be obtained.
 */
public class GetAuthTokenFailureException extends RuntimeException {
    /**
     * Unchecked, so callers need not declare it.
     */
    public GetAuthTokenFailureException(String message, Throwable cause) {
        super(message, cause);
    }
}
