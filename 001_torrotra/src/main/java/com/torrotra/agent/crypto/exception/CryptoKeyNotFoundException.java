/*
 * Unchecked exception signalling that a crypto key was not found, with a message.
 */
package com.torrotra.agent.crypto.exception;

public class CryptoKeyNotFoundException extends RuntimeException {
    public CryptoKeyNotFoundException(String message) {
        super(message);
    }
}
