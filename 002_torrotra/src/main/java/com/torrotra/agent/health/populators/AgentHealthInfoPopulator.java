/*
 * Contract for one step that writes its own fields into a shared health response.
 */
package com.torrotra.agent.health.populators;

import com.torrotra.agent.api.model.V2HealthCheckResponse;

@FunctionalInterface
public interface AgentHealthInfoPopulator {
    void populate(V2HealthCheckResponse healthInfo, Object... args);
}
