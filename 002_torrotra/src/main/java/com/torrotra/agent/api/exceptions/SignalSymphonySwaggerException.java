/*
 * Exception that uses one status for both the HTTP response and the error code, keeps an optional
 * cause and has no details.
 */
package com.torrotra.agent.api.exceptions;

import com.torrotra.agent.api.exceptions.utils.V1ErrorParseable;

import org.springframework.http.HttpStatus;

public class SignalSymphonySwaggerException extends AbstractSymphonyException implements V1ErrorParseable {
    public SignalSymphonySwaggerException(HttpStatus httpStatus, String message, Throwable cause) {
        super(httpStatus, httpStatus, null, message, cause);
    }

}
