package com.torrotra.agent.api.exceptions;

import org.springframework.http.HttpStatus;

/**
 * Internal error exception types will be reported as http 500 internal server error to the client
 */
public class InternalErrorException extends SymphonySwaggerException {

    public InternalErrorException(String message) {
        super(HttpStatus.INTERNAL_SERVER_ERROR, message);
    }

    public InternalErrorException(String message, Throwable e) {
        super(HttpStatus.INTERNAL_SERVER_ERROR, message, e);
    }

    /**
     * The message is the cause's own message.
     */
    public InternalErrorException(Throwable e) {
        super(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage(), e);
    }
}
