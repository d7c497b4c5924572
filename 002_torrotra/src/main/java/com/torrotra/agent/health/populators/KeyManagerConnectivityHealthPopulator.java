/*
 * Adds key manager reachability and its error message to the health response, but only in MT mode
 * or when the key manager health check is enabled in config; args are ignored.
 */
package com.torrotra.agent.health.populators;

import com.torrotra.agent.api.model.V2HealthCheckResponse;
import com.torrotra.agent.configuration.AgentConfig;
import com.torrotra.agent.health.ServiceConnectivityCache;
import com.torrotra.agent.health.ServiceConnectivityState;
import com.torrotra.agent.user.ServiceType;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Slf4j
@Component
public class KeyManagerConnectivityHealthPopulator implements AgentHealthInfoPopulator {
    private final ServiceConnectivityCache serviceConnectivityCache;
    private final AgentConfig agentConfig;

    @Autowired
    public KeyManagerConnectivityHealthPopulator(ServiceConnectivityCache serviceConnectivityCache,
                                                 AgentConfig agentConfig) {
        this.serviceConnectivityCache = serviceConnectivityCache;
        this.agentConfig = agentConfig;
    }

    @Override
    public void populate(V2HealthCheckResponse healthInfo, Object... args) {
        // When neither condition holds, the cache is not consulted and the key manager fields stay
        // untouched; for example, single-tenant mode with the check disabled reports no key
        // manager result at all.
        if (agentConfig.isMt() || agentConfig.getKeyManagerHealthCheckEnabled()) {
            final ServiceConnectivityState kmConnectivityState =
                    serviceConnectivityCache.getConnectivityStateOfService(ServiceType.KEY_MANAGER);
            healthInfo.setKeyManagerConnectivity(kmConnectivityState.isReachable());
            healthInfo.setKeyManagerConnectivityError(kmConnectivityState.getErrorMessage());
        }
    }
}
