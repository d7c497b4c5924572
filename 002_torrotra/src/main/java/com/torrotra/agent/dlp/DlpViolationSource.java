/*
 * Decides once, at construction, which backend supplies DLP violations, based on the agent
 * configuration's violation-source setting.
 */
package com.torrotra.agent.dlp;

import com.torrotra.agent.configuration.AgentConfig;

import org.springframework.stereotype.Component;

@Component
public class DlpViolationSource {

  public enum ServiceTypeEnum {
    DLP_API_LEGACY,
    DLP_AUDIT_TRAIL,
    DLP_EVENT
  }

  private static final String DLP_VIOLATION_AUDIT_TRAIL_SOURCE = "audit";

  private final ServiceTypeEnum serviceType;

  public DlpViolationSource(AgentConfig agentConfig) {
    // Only the exact value "audit" selects the audit trail. Any other value, including null,
    // selects the legacy API.
    if (DLP_VIOLATION_AUDIT_TRAIL_SOURCE.equals(agentConfig.getDlpViolationSource())) {
      this.serviceType = ServiceTypeEnum.DLP_AUDIT_TRAIL;
    } else {
      this.serviceType = ServiceTypeEnum.DLP_API_LEGACY;
    }
  }

  public ServiceTypeEnum getServiceType() {
    return serviceType;
  }
}
