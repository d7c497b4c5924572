/*
 * Fallback used when runtime-config.type is "none" or unset; both getters return null, so callers
 * must cope with absent key content.
 */
package com.torrotra.agent.configuration.secrets;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.stereotype.Component;

@Component
@ConditionalOnProperty(name = "runtime-config.type", havingValue = "none", matchIfMissing = true)
public class DefaultAgentRuntimeConfig implements AgentRuntimeConfig {

  @Override
  public String getAgentServiceRsaContent() {
    return null;
  }

  @Override
  public String getCeserviceRsaContent() {
    return null;
  }
}
