/*
 * Exception answered as HTTP 404 with the same error code.
 */
package com.torrotra.agent.api.exceptions;

import org.springframework.http.HttpStatus;

public class NotFoundException extends SymphonySwaggerException {
    public NotFoundException(final String message) {
        super(HttpStatus.NOT_FOUND, message);
    }
}
