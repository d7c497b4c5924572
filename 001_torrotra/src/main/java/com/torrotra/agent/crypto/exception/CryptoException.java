/*
 * Checked exception for crypto failures, built from a message, a cause, or both.
 */
package com.torrotra.agent.crypto.exception;

public class CryptoException extends Exception {

    public CryptoException(String message, Exception e) {
        super(message, e);
    }

    public CryptoException(Throwable t) {
        super(t);
    }

    public CryptoException(String message) {
        super(message);
    }
}
