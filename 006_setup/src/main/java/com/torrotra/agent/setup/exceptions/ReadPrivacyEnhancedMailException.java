package com.torrotra.agent.setup.exceptions;

/**
 * This exception is thrown when some error occurs while reading the certificate from a PEM file.
 */
public class ReadPrivacyEnhancedMailException extends Exception {

    /**
     * Carries only a message; this constructor cannot attach an underlying cause.
     */
    public ReadPrivacyEnhancedMailException(String errorMessage) {
        super(errorMessage);
    }
}
