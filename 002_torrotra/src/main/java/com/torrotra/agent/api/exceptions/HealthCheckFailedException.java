/*
 * Checked exception that carries only a message for a failed health check.
 */
package com.torrotra.agent.api.exceptions;

/**
 * HC Check Failed Exception
 */
public class HealthCheckFailedException extends Exception {

    public HealthCheckFailedException(String message) {
        super(message);
    }

}
