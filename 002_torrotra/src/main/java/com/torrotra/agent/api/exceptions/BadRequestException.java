/*
 * Exception answered as HTTP 400.
 */
package com.torrotra.agent.api.exceptions;

import org.springframework.http.HttpStatus;

public class BadRequestException extends SymphonySwaggerException {

    public BadRequestException(String message) {
        super(HttpStatus.BAD_REQUEST, message);
    }

    /**
     * The response stays 400 while errorCode becomes the payload's error code; HttpStatus.valueOf
     * throws IllegalArgumentException for a code it does not know.
     */
    public BadRequestException(int errorCode, String message) {
        super(HttpStatus.BAD_REQUEST, HttpStatus.valueOf(errorCode), message);
    }

    public BadRequestException(String message, Throwable e) {
        super(HttpStatus.BAD_REQUEST, message, e);
    }
}
