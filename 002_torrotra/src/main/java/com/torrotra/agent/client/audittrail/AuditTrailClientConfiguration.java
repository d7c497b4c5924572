/*
 * Defines the Spring bean named "auditTrailClient", an ApiClient whose requests use the "/at2"
 * base path and whose HTTP client comes from the injected AgentClientFactory.
 */
package com.torrotra.agent.client.audittrail;

import com.torrotra.agent.client.AgentClientFactory;
import com.torrotra.agent.client.ApiClient;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class AuditTrailClientConfiguration {

  private static final String AUDIT_TRAIL_V2_BASE_PATH = "/at2";
  public static final String AUDIT_TRAIL_CLIENT = "AUDIT_TRAIL_CLIENT";

  @Bean (name = "auditTrailClient")
  public ApiClient auditTrailClient(final AgentClientFactory agentClientFactory) {
    // The factory's getPodClient is passed as a method reference rather than as a client instance
    // already obtained here.
    return new ApiClient()
        .setHttpClient(agentClientFactory::getPodClient)
        .setBasePath(AUDIT_TRAIL_V2_BASE_PATH);
  }
}
