/*
 * Base unchecked exception for the API error types. It carries two statuses: responseStatus is the
 * HTTP status, and errorStatus supplies the code written into the error payload. It also carries
 * an optional details wrapper. toError builds the V1 error from errorStatus and the message, and
 * toString produces a one-line diagnostic.
 */
package com.torrotra.agent.api.exceptions;

import com.torrotra.agent.api.exceptions.utils.ExceptionDetailsWrapper;
import com.torrotra.agent.api.exceptions.utils.V1ErrorParseable;

import lombok.Getter;

import org.springframework.http.HttpStatus;

/**
 * The abstract Parent Class for the Symphony Exceptions, carrying the response status, the error status
 * and optional details.
 */
@Getter
public abstract class AbstractSymphonyException extends RuntimeException implements V1ErrorParseable {
    protected final HttpStatus responseStatus;
    protected final HttpStatus errorStatus;
    /**
     * Transient, so Java serialization of the exception leaves the details out.
     */
    protected final transient ExceptionDetailsWrapper detailsWrapper;

    public AbstractSymphonyException(HttpStatus responseStatus, HttpStatus errorStatus,
                                  ExceptionDetailsWrapper detailsWrapper, String message, Throwable cause) {
        super(message, cause);
        this.responseStatus = responseStatus;
        this.errorStatus = errorStatus;
        this.detailsWrapper = detailsWrapper;
    }

    @Override
    public com.torrotra.agent.api.model.Error toError() {
        com.torrotra.agent.api.model.Error error = new com.torrotra.agent.api.model.Error();
        error.setCode(this.errorStatus.value());
        error.setMessage(this.getMessage());
        return error;
    }


    /**
     * Appends only the parts that are non-null, separated by commas; for example, message "x" with
     * responseStatus 400 and nothing else gives "<class> [message: 'x', responseStatus: 400]".
     */
    @Override
    public String toString() {
        String message = getMessage();
        final Integer responseStatusValue = this.responseStatus != null ? this.responseStatus.value() : null;
        final Integer errorStatusValue = this.errorStatus != null ? this.errorStatus.value() : null;
        Object details = this.detailsWrapper != null ? detailsWrapper.getDetails() : null;

        Throwable cause = getCause();


        StringBuilder sb = new StringBuilder(getClass().getName());
        sb.append(" [");
        // Records whether a part has been written yet, so each later part knows whether to prefix
        // ", ".
        boolean previous = false;
        if (message != null) {
            sb.append("message: '").append(message).append("'");
            previous = true;
        }

        if (responseStatusValue != null) {
            if (previous) sb.append(", ");
            else previous = true;

            sb.append("responseStatus: ").append(responseStatusValue);
        }

        if (errorStatusValue != null) {
            if (previous) sb.append(", ");
            else previous = true;

            sb.append("errorStatus: ").append(errorStatusValue);
        }

        if (details != null) {
            if (previous) sb.append(", ");
            else previous = true;

            sb.append("details: (").append(details.getClass().getName()).append(") ").append(details.toString());
        }

        if (cause != null) {
            // The cause is the last part, so the flag no longer needs updating here.
            if (previous) sb.append(", ");

            sb.append("cause: (").append(cause.getClass().getName());

            // Only the top frame of the cause's stack is shown, and it is skipped when the stack
            // trace is empty.
            StackTraceElement[] stackTraceElements = cause.getStackTrace();
            if (stackTraceElements != null && stackTraceElements.length > 0) {
                String className = stackTraceElements[0].getClassName();
                String methodName = stackTraceElements[0].getMethodName();
                int lineNumber = stackTraceElements[0].getLineNumber();
                sb.append(" at ").append(className).append("#").append(methodName).append(":").append(lineNumber);
            }

            sb.append(") ").append(cause.getMessage());
        }

        sb.append("]");

        return sb.toString();
    }
}
