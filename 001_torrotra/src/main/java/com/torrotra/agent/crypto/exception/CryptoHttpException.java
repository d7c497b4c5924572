package com.torrotra.agent.crypto.exception;

import com.torrotra.crypto.gen.model.ApiErrorCode;

import lombok.Getter;

/**
 * Checked exception for an error answer of the key store or key manager: its HTTP status and, when
 * the body names one, the key store's error code.
 */
@Getter
public class CryptoHttpException extends Exception {
    private final int status;
    private final ApiErrorCode errorCode;

    public CryptoHttpException(String message, int status, ApiErrorCode errorCode) {
        super(message);
        this.status = status;
        this.errorCode = errorCode;
    }
}
