package com.torrotra.agent.setup.exceptions;

/**
 * This exception is thrown when some error occurs while reading the KeyStore
 */
public class ReadKeyStoreException extends Exception {

    /**
     * Carries only a message; this constructor cannot attach an underlying cause.
     */
    public ReadKeyStoreException(String errorMessage) {
        super(errorMessage);
    }
}
