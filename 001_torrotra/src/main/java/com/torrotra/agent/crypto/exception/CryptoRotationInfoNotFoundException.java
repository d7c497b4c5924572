/*
 * Unchecked exception signalling missing crypto rotation info, carrying only a message.
 */
package com.torrotra.agent.crypto.exception;

public class CryptoRotationInfoNotFoundException extends RuntimeException {
    public CryptoRotationInfoNotFoundException(String message) {
        super(message);
    }
}
