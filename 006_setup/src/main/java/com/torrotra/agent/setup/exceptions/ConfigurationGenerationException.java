package com.torrotra.agent.setup.exceptions;

/**
 * This exception is thrown when an error occurs during the generation of the agent configuration
 */
public class ConfigurationGenerationException extends Exception {

    /**
     * Carries only a message; callers pass in the text of the underlying exception, not the
     * exception itself.
     */
    public ConfigurationGenerationException(String errorMessage) {
        super(errorMessage);
    }
}
