/*
 * Supplies per-tenant private key contents from the Spring Environment when runtime-config.type is
 * "consul". Each getter builds the key tenantName/propertyKey and reads it through a cache that
 * drops entries not accessed within TENANT_EXPIRATION, so the Environment, including the Consul
 * source that ConsulPropertySourceConfig adds, is consulted only on a miss. Outside a tenant
 * context both getters return null.
 */
package com.torrotra.agent.configuration.secrets.consul;

import com.torrotra.agent.configuration.secrets.AgentRuntimeConfig;
import com.torrotra.agent.user.tenant.TenantContext;
import com.torrotra.agent.util.AgentConstants;
import com.torrotra.agent.util.mt.cache.MtCache;
import com.torrotra.agent.util.mt.cache.MtCacheBuilder;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Component;

@Component
@ConditionalOnProperty(name = "runtime-config.type", havingValue = "consul")
public class ConsulAgentRuntimeConfig implements AgentRuntimeConfig {

  /**
   * ConsulPropertySource queries Consul only for names ending in one of these two paths.
   */
  public static final String CONSUL_AGENTSERVICE_PRIVATE_KEY = "agent/privateKey.agentservice.file";
  public static final String CONSUL_CESERVICE_PRIVATE_KEY = "agent/privateKey.ceservice.file";

  private final Environment environment;

  private final MtCache<String, String> runtimeProperties =
      MtCacheBuilder.<String, String>newBuilder().recordStats()
          .expireAfterAccess(AgentConstants.TENANT_EXPIRATION).build();

  @Autowired
  public ConsulAgentRuntimeConfig(Environment environment) {
    this.environment = environment;
  }

  @Override
  public String getAgentServiceRsaContent() {
    return getTenantConfigValue(CONSUL_AGENTSERVICE_PRIVATE_KEY);
  }

  @Override
  public String getCeserviceRsaContent() {
    return getTenantConfigValue(CONSUL_CESERVICE_PRIVATE_KEY);
  }

  private String getTenantConfigValue(String propertyKey) {
    if (TenantContext.isUndefinedTenant()) {
      return null;
    }
    // Tenant name acme gives acme/agent/privateKey.agentservice.file, which still ends with the
    // known path and is read under the Consul prefix.
    return runtimeProperties.get(TenantContext.currentTenant().getName() + "/" + propertyKey,
        environment::getProperty);
  }
}
