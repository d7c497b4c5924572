package com.torrotra.agent.backend.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.Data;

/**
 * An application of the pod's app store. Unknown JSON fields are ignored.
 */
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class Application {
    private boolean enabled;
    /**
     * Comma-separated origins the application may call the agent from.
     */
    private String allowOrigins;
}
