package com.torrotra.agent.dlp;

import com.torrotra.agent.configuration.AgentConfig;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Spring bean exposing the DLP service mode; the value is set once at construction and never
 * changes afterwards.
 */
@Component
public class DlpServiceMode {
    public enum ServiceTypeEnum {DLP_API_LEGACY, DLP_EVENT};
    private final ServiceTypeEnum serviceType;

    @Autowired
    public DlpServiceMode(AgentConfig agentConfig) {
        // The service type is always the legacy DLP API; the configuration is not consulted.
        this.serviceType = ServiceTypeEnum.DLP_API_LEGACY;
    }

    public ServiceTypeEnum getServiceType() {
        return serviceType;
    }
}
