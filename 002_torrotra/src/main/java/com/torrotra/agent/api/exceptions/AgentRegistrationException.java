package com.torrotra.agent.api.exceptions;

/**
 * Thrown when the agent could not register itself with the pod.
 */
public class AgentRegistrationException extends Exception {

    public AgentRegistrationException(String message) {
        super(message);
    }

    public AgentRegistrationException(String message, Throwable cause) {
        super(message, cause);
    }
}
