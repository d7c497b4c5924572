/*
 * Unchecked exception that carries an InterruptedException as its cause.
 */
package com.torrotra.agent.crypto.exception;

public class CryptoInterruptedException extends RuntimeException {
    public CryptoInterruptedException(InterruptedException e) {
        super(e);
    }
}
