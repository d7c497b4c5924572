package com.torrotra.agent.configuration.discovery;

import com.torrotra.agent.configuration.AgentConfig;
import com.torrotra.agent.user.tenant.Tenant;

import java.net.URL;

import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Component;

/**
 * Where each backend of a tenant is. Every URL comes from the agent configuration (agent.url.*),
 * whose defaults derive from agent.url.symphony, so all tenants share them.
 */
@Component
@RequiredArgsConstructor
public class ServiceDiscoveryConfig {

  private final AgentConfig agentConfig;

  /**
   * The pod ("SBE") base URL.
   */
  public URL getSbeUrl(Tenant tenant) {
    return agentConfig.getSymphonyUrl();
  }

  public URL getKeyManagerUrl(Tenant tenant) {
    return agentConfig.getKeymanagerUrl();
  }

  public URL getLoginUrl(Tenant tenant) {
    return agentConfig.getLoginUrl();
  }

  public URL getSessionAuthUrl(Tenant tenant) {
    return agentConfig.getSessionAuthUrl();
  }

  public URL getKeyAuthUrl(Tenant tenant) {
    return agentConfig.getKeyAuthUrl();
  }

  public URL getDatafeed2Url(Tenant tenant) {
    return agentConfig.getDatafeedUrl();
  }

  public URL getDlpEventsUrl(Tenant tenant) {
    return agentConfig.getDlpUrl();
  }

  public URL getFinRefUrl(Tenant tenant) {
    return agentConfig.getFinrefUrl();
  }

  public URL getSearchApiUrl(Tenant tenant) {
    return agentConfig.getSearchApiUrl();
  }
}
