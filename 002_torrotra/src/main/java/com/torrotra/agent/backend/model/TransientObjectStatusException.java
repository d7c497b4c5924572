/*
 * Signals a transient failure inside a Spring Retry operation, carrying the last object status
 * seen and, optionally, an underlying SymphonySwaggerException. The constructor taking a status
 * stores it in the RetryContext, and the other two constructors read it back from there. As a
 * result, an exception raised on a later attempt still reports the status from an earlier one when
 * both use the same context.
 */
package com.torrotra.agent.backend.model;

import com.torrotra.agent.api.exceptions.SymphonySwaggerException;

import java.util.Optional;

import org.springframework.http.HttpStatus;
import org.springframework.retry.RetryContext;

public class TransientObjectStatusException extends RuntimeException {

    private static final String LAST_OBJECT_STATUS_RESULT = "LAST_OBJECT_STATUS_RESULT";

    private final SymphonySwaggerException symphonySwaggerException;

    /**
     * Marked transient, so Java serialization of the exception drops it and it reads back as null.
     */
    private final transient ObjectStatus lastObjectStatus;

    public TransientObjectStatusException(RetryContext retryContext, String message) {
        super(message);
        this.lastObjectStatus = getLastObjectStatus(retryContext);
        this.symphonySwaggerException = null;
    }

    public TransientObjectStatusException(RetryContext retryContext, ObjectStatus unexpectedStatus) {
        // The message falls back to "null" when either the status or its status value is null.
        super(String.format("Transient and/or unexpected status received: %s",
            unexpectedStatus != null && unexpectedStatus.getStatus() != null ?
                unexpectedStatus.getStatus().name() : "null"));
        this.lastObjectStatus = unexpectedStatus;
        this.symphonySwaggerException = null;
        retryContext.setAttribute(LAST_OBJECT_STATUS_RESULT, unexpectedStatus);
    }

    public TransientObjectStatusException(RetryContext retryContext, SymphonySwaggerException e) {
        super(e);
        this.symphonySwaggerException = e;
        this.lastObjectStatus = getLastObjectStatus(retryContext);
    }

    public SymphonySwaggerException getSymphonySwaggerException() {
        if (this.symphonySwaggerException == null) {
            // With no wrapped exception, a new 500 exception holding this message is built on each
            // call.
            return new SymphonySwaggerException(HttpStatus.INTERNAL_SERVER_ERROR, this.getMessage());
        }

        return this.symphonySwaggerException;
    }

    public Optional<ObjectStatus> getLastObjectStatus() {
        return Optional.ofNullable(this.lastObjectStatus);
    }

    private ObjectStatus getLastObjectStatus(RetryContext retryContext) {

        Object cachedObjectStatus = retryContext.getAttribute(LAST_OBJECT_STATUS_RESULT);
        if (cachedObjectStatus instanceof ObjectStatus) {
            return (ObjectStatus) cachedObjectStatus;
        }
        return null;
    }
}
