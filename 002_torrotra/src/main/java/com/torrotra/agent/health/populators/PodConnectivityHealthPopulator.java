/*
 * Fills the pod-connectivity part of an agent health response from the connectivity state cached
 * for the POD service, so a health check reports the cached result and does not probe the pod
 * itself.
 */
package com.torrotra.agent.health.populators;

import com.torrotra.agent.api.model.V2HealthCheckResponse;
import com.torrotra.agent.health.ServiceConnectivityCache;
import com.torrotra.agent.health.ServiceConnectivityState;
import com.torrotra.agent.user.ServiceType;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
@Slf4j
public class PodConnectivityHealthPopulator implements AgentHealthInfoPopulator {

    private final ServiceConnectivityCache serviceConnectivityCache;

    @Autowired
    public PodConnectivityHealthPopulator(ServiceConnectivityCache serviceConnectivityCache) {
        this.serviceConnectivityCache = serviceConnectivityCache;
    }

    @Override
    public void populate(V2HealthCheckResponse healthInfo, Object... args) {
        // The state is looked up again on every call and never stored here, so each response
        // carries whatever the cache holds at that moment; the varargs argument is not used.
        ServiceConnectivityState podConnectivityState = serviceConnectivityCache.getConnectivityStateOfService(ServiceType.POD);

        healthInfo.setPodConnectivity(podConnectivityState.isReachable());
        healthInfo.setPodConnectivityError(podConnectivityState.getErrorMessage());
        healthInfo.setPodVersion(podConnectivityState.getVersion());
    }
}
