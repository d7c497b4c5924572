/*
 * Adds the agent version from VersionUtils to the health response; it needs no session or tenant
 * and ignores args.
 */
package com.torrotra.agent.health.populators;

import com.torrotra.agent.api.model.V2HealthCheckResponse;
import com.torrotra.agent.util.VersionUtils;

import org.springframework.stereotype.Component;

@Component
public class AgentVersionHealthPopulator implements AgentHealthInfoPopulator {

    @Override
    public void populate(V2HealthCheckResponse healthInfo, Object... args) {
        healthInfo.setAgentVersion(VersionUtils.getAgentVersion());
    }
}
