/*
 * Exposes a Spring Boot actuator write operation under the id "register" that asks
 * AgentRegistrationService to register the agent and wraps the outcome in an
 * AgentRegistrationResponse. A registration failure is logged and returned as a response with
 * success false and the error text, so the caller receives a result instead of an exception.
 */
package com.torrotra.agent.configuration.metrics.actuator;

import com.torrotra.agent.api.exceptions.AgentRegistrationException;
import com.torrotra.agent.api.model.AgentInfo;
import com.torrotra.agent.app.registration.AgentRegistrationService;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.actuate.endpoint.annotation.Endpoint;
import org.springframework.boot.actuate.endpoint.annotation.WriteOperation;
import org.springframework.stereotype.Component;

@Endpoint(id = "register")
@Component
@Slf4j
public class AgentRegistrationEndpoint {
    private static final org.slf4j.Logger LOG = log;

    private static final String SUCCESS_MESSAGE = "Agent registered successfully with the pod";

    private AgentRegistrationService agentRegistrationService;

    @Autowired
    public AgentRegistrationEndpoint(AgentRegistrationService agentRegistrationService) {
        this.agentRegistrationService = agentRegistrationService;
    }

    @WriteOperation
    public AgentRegistrationResponse invoke() {
        try {
            AgentInfo agentInfo = agentRegistrationService.registerAgent();
            return new AgentRegistrationResponse(true, SUCCESS_MESSAGE, agentInfo);
        } catch (AgentRegistrationException e) {
            StringBuilder builder = new StringBuilder();
            builder.append("Failed to register with the pod due to ").append(e.getMessage());
            LOG.error(builder.toString(), e);
            // The logged message is also the returned message, and agent info is null on failure.
            return new AgentRegistrationResponse(false, builder.toString(), null);
        }
    }
}
