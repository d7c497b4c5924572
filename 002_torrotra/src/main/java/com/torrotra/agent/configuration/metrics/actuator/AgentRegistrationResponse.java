package com.torrotra.agent.configuration.metrics.actuator;

import com.torrotra.agent.api.model.AgentInfo;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * Answer of the "register" actuator endpoint; agentInfo is null when the registration failed.
 */
@Getter
@AllArgsConstructor
public class AgentRegistrationResponse {
    private final boolean success;
    private final String message;
    private final AgentInfo agentInfo;
}
