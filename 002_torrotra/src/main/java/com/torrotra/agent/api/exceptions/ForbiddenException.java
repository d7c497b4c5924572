package com.torrotra.agent.api.exceptions;

import org.springframework.http.HttpStatus;

/**
 * Forbidden exception types will be reported as http 403 forbidden to the client
 */
public class ForbiddenException extends SymphonySwaggerException {
    /**
     * Both the response status and the error status are 403.
     */
    public ForbiddenException(String message) {
        super(HttpStatus.FORBIDDEN, message);
    }

    public ForbiddenException(String message, Throwable e) {
        super(HttpStatus.FORBIDDEN, message, e);
    }
}
