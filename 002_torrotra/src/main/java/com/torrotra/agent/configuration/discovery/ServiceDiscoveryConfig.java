package com.torrotra.agent.configuration.discovery;

import com.torrotra.agent.configuration.AgentConfig;
import com.torrotra.agent.user.tenant.Tenant;

import java.net.MalformedURLException;
import java.net.URL;

import lombok.RequiredArgsConstructor;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Where each backend of a tenant is. A single-tenant agent takes every URL from its configuration
 * (agent.url.*, whose defaults derive from agent.url.symphony). An MT agent (mt-mode), which has no
 * agent.url.*, takes the pod URL of the request's tenant from service-discovery.url, where {host},
 * {podId} and {podName} stand for the tenant's X-Symphony-Host, X-Symphony-ExternalPodId and
 * X-Symphony-PodName, and derives the other URLs from it as agent.url.symphony's defaults are.
 */
@Component
@RequiredArgsConstructor
public class ServiceDiscoveryConfig {

  private final AgentConfig agentConfig;

  @Value("${service-discovery.url:https://{host}}")
  private String tenantUrlTemplate;

  /**
   * The pod ("SBE") base URL.
   */
  public URL getSbeUrl(Tenant tenant) {
    return agentConfig.isMt() ? tenantUrl(tenant, "") : agentConfig.getSymphonyUrl();
  }

  public URL getKeyManagerUrl(Tenant tenant) {
    return agentConfig.isMt() ? tenantUrl(tenant, "/relay") : agentConfig.getKeymanagerUrl();
  }

  public URL getLoginUrl(Tenant tenant) {
    return agentConfig.isMt() ? tenantUrl(tenant, "/login") : agentConfig.getLoginUrl();
  }

  public URL getSessionAuthUrl(Tenant tenant) {
    return agentConfig.isMt() ? tenantUrl(tenant, "/sessionauth") : agentConfig.getSessionAuthUrl();
  }

  public URL getKeyAuthUrl(Tenant tenant) {
    return agentConfig.isMt() ? tenantUrl(tenant, "/keyauth") : agentConfig.getKeyAuthUrl();
  }

  public URL getDatafeed2Url(Tenant tenant) {
    return agentConfig.isMt() ? tenantUrl(tenant, "") : agentConfig.getDatafeedUrl();
  }

  public URL getDlpEventsUrl(Tenant tenant) {
    return agentConfig.isMt() ? tenantUrl(tenant, "") : agentConfig.getDlpUrl();
  }

  public URL getFinRefUrl(Tenant tenant) {
    return agentConfig.isMt() ? tenantUrl(tenant, "") : agentConfig.getFinrefUrl();
  }

  public URL getSearchApiUrl(Tenant tenant) {
    return agentConfig.isMt() ? tenantUrl(tenant, "") : agentConfig.getSearchApiUrl();
  }

  private URL tenantUrl(Tenant tenant, String path) {
    if (tenant == null) {
      throw new IllegalStateException("No tenant to find the backend URL of");
    }
    String url = tenantUrlTemplate.replace("{host}", String.valueOf(tenant.getHost()))
        .replace("{podId}", String.valueOf(tenant.getId())).replace("{podName}", String.valueOf(tenant.getName()));
    try {
      return new URL(url + path);
    } catch (MalformedURLException e) {
      throw new IllegalStateException("Invalid backend URL " + url + " for tenant " + tenant.getId(), e);
    }
  }
}
