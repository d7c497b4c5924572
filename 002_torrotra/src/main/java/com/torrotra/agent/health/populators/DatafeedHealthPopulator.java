/*
 * Copies the datafeed's cached connectivity result into the health response: reachability, error
 * message and version. It looks up ServiceType.DATAFEED in the shared service connectivity cache
 * and ignores args.
 */
package com.torrotra.agent.health.populators;

import com.torrotra.agent.api.model.V2HealthCheckResponse;
import com.torrotra.agent.health.ServiceConnectivityCache;
import com.torrotra.agent.health.ServiceConnectivityState;
import com.torrotra.agent.user.ServiceType;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Slf4j
@Component
public class DatafeedHealthPopulator implements AgentHealthInfoPopulator {

    private final ServiceConnectivityCache serviceConnectivityCache;

    @Autowired
    public DatafeedHealthPopulator(ServiceConnectivityCache serviceConnectivityCache) {
        this.serviceConnectivityCache = serviceConnectivityCache;
    }

    @Override
    public void populate(V2HealthCheckResponse healthInfo, Object... args) {
        final ServiceConnectivityState datafeedConnectivityState =
                this.serviceConnectivityCache.getConnectivityStateOfService(ServiceType.DATAFEED);
        // A null state leaves all three datafeed fields untouched, so the response carries no
        // datafeed result rather than an unreachable one.
        if (datafeedConnectivityState != null) {
            healthInfo.setDatafeedConnectivity(datafeedConnectivityState.isReachable());
            healthInfo.setDatafeedConnectivityError(datafeedConnectivityState.getErrorMessage());
            healthInfo.setDatafeedVersion(datafeedConnectivityState.getVersion());
        }
    }
}
