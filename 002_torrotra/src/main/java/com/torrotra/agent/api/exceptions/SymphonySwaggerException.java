/*
 * General API exception. Its constructors set the response and error statuses either to the same
 * value or separately, and only one of them attaches a details wrapper. The CryptoHttpException
 * constructors convert that exception's numeric status and keep it as the cause. toV2Error builds
 * the V2 payload, including the details. The custom-code variants replace only the payload code;
 * the stored response status is left unchanged.
 */
package com.torrotra.agent.api.exceptions;

import com.torrotra.agent.api.exceptions.utils.ExceptionDetailsWrapper;
import com.torrotra.agent.api.exceptions.utils.V2ErrorParseable;
import com.torrotra.agent.api.model.V2Error;
import com.torrotra.agent.crypto.exception.CryptoHttpException;

import org.springframework.http.HttpStatus;

/**
 * The generic Swagger/API exception.
 * <p>
 * Convenience methods toError() and toV2Error() build the V1 and V2 error payloads respectively.
 */
public class SymphonySwaggerException extends AbstractSymphonyException implements V2ErrorParseable {

    public SymphonySwaggerException(HttpStatus status, String message) {
        super(status, status, null, message, null);
    }

    /**
     * The only constructor that attaches a details wrapper, so toV2Error returns null details for
     * every other constructor.
     */
    public SymphonySwaggerException(HttpStatus httpStatus, String message, ExceptionDetailsWrapper detailsWrapper) {
        super(httpStatus, httpStatus, detailsWrapper, message, null);
    }

    public SymphonySwaggerException(HttpStatus status, String message, Throwable cause) {
        super(status, status, null, message, cause);

    }

    public SymphonySwaggerException(HttpStatus responseStatus, HttpStatus errorStatus, String message) {
        super(responseStatus, errorStatus, null, message, null);
    }

    public SymphonySwaggerException(HttpStatus responseStatus, HttpStatus errorStatus, String message, Throwable cause) {
        super(responseStatus, errorStatus, null, message, cause);
    }

    public SymphonySwaggerException(CryptoHttpException e) {
        // HttpStatus.valueOf throws IllegalArgumentException when the crypto status is not a known
        // HTTP code.
        this(HttpStatus.valueOf(e.getStatus()), e.getMessage(), e);
    }

    public SymphonySwaggerException(String messageOverride, CryptoHttpException e) {
        this(HttpStatus.valueOf(e.getStatus()), messageOverride, e);
    }

    /**
     * Returns a V1 Error object with a custom HTTP code
     *
     * @return An Error object corresponding to this exception
     */
    public com.torrotra.agent.api.model.Error toErrorCustomHttpCode(Integer httpCode) {
        com.torrotra.agent.api.model.Error error = new com.torrotra.agent.api.model.Error();
        error.setCode(httpCode);
        error.setMessage(this.getMessage());
        return error;
    }

    @Override
    public V2Error toV2Error() {
        V2Error error = new V2Error();
        error.setCode(errorStatus.value());
        error.setMessage(this.getMessage());
        error.setDetails(detailsWrapper != null ? detailsWrapper.getDetails() : null);
        return error;
    }

    /**
     * Same as toV2Error except the code comes from the argument, for example 400 while errorStatus
     * is 503.
     */
    public V2Error toV2ErrorCustomHttpCode(Integer httpCode) {
        V2Error error = new V2Error();
        error.setCode(httpCode);
        error.setMessage(this.getMessage());
        error.setDetails(detailsWrapper != null ? detailsWrapper.getDetails() : null);
        return error;
    }
}
