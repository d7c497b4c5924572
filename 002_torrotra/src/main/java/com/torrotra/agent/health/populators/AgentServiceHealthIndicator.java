/*
 * Spring Boot health indicator that always reports UP and puts the combined health response under
 * the "info" detail. The response is built by handing one fresh V2HealthCheckResponse to every
 * injected populator in list order, and each populator fills its own fields.
 */
package com.torrotra.agent.health.populators;

import com.torrotra.agent.api.model.V2HealthCheckResponse;
import com.torrotra.agent.configuration.AgentConfig;
import com.torrotra.agent.user.session.SbeSession;
import com.torrotra.agent.user.tenant.Tenant;
import com.torrotra.agent.user.tenant.TenantContext;

import java.util.List;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.actuate.health.Health;
import org.springframework.boot.actuate.health.HealthIndicator;
import org.springframework.stereotype.Component;

/**
 * Reports the agent health, filled in by all registered health info populators.
 *
 */
@Slf4j
@Component
public class AgentServiceHealthIndicator implements HealthIndicator {

    private final AgentConfig agentConfig;
    private final List<AgentHealthInfoPopulator> agentHealthInfoPopulators;

    @Autowired
    public AgentServiceHealthIndicator(AgentConfig agentConfig, List<AgentHealthInfoPopulator> agentHealthInfoPopulators) {
        this.agentConfig = agentConfig;
        this.agentHealthInfoPopulators = agentHealthInfoPopulators;
    }

    @Override
    public Health health() {
        // In MT mode no tenant is set here, so populators see whatever tenant context the calling
        // thread already has; otherwise the whole build runs under the single tenant.
        if (agentConfig.isMt()) {
            return Health.up().withDetail("info", retrieveAgentHealthInfo(null)).build();
        } else {
            return TenantContext.supplyWithTenant(Tenant.singleTenant(), () -> {
                return Health.up().withDetail("info", retrieveAgentHealthInfo(null)).build();
            });
        }
    }

    public V2HealthCheckResponse retrieveAgentHealthInfo(SbeSession session) {
        V2HealthCheckResponse healthInfo = new V2HealthCheckResponse();
        // The session is passed as the only vararg; health() passes null, which populators receive
        // as args[0] == null.
        for (AgentHealthInfoPopulator healthPopulator : agentHealthInfoPopulators) {
            healthPopulator.populate(healthInfo, session);
        }
        return healthInfo;
    }

}
