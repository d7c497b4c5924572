/*
 * Reads two per-tenant private-key strings from a configuration store that it builds once, when
 * the bean is constructed. The constructor copies the bound ConfigServiceProperties into a
 * Properties object and passes it to the injected retriever, which returns the store. Both getters
 * delegate to getTenantConfigValue. That method turns the agent's current tenant ID into an int,
 * sets it on the configuration library's own TenantContext only for the lookup, and then clears
 * it. Every failure path returns null instead of throwing.
 */
package com.torrotra.agent.configuration.secrets.configservice;

import com.torrotra.agent.configuration.secrets.AgentRuntimeConfig;
import com.torrotra.agent.user.tenant.TenantContext;
import com.torrotra.configuration.api.store.IConfigurationStore;

import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.stereotype.Component;

/**
 * Class that provides access to agent configurations that are obtained from the configuration
 * service.
 */
@Component
@ConditionalOnProperty(name = "runtime-config.type", havingValue = "config-service")
@EnableConfigurationProperties(ConfigServiceProperties.class)
public class ConfigServiceAgentRuntimeConfig implements AgentRuntimeConfig {

  private static final Logger LOG = LoggerFactory.getLogger(ConfigServiceAgentRuntimeConfig.class);

  private final IConfigurationStore configurationStore;

  /**
   * Key of the property representing the private key of the AgentService user.
   */
  public static final String CFG_SRV_AGENTSERVICE_PRIVATE_KEY = "agent.agentservice.privateKey";

  /**
   * Key of the property representing the private key of the Ceservice user.
   */
  public static final String CFG_SRV_CESERVICE_PRIVATE_KEY = "agent.ceservice.privateKey";

  /**
   * Evaluates to "agent.agentservice.privateKey,agent.ceservice.privateKey" and is sent to the
   * store as its tenant manifest, so a new per-tenant key must be added here as well as getting
   * its own constant.
   */
  public static final String TENANT_SPECIFIC_KEYS =
      String.join(",", CFG_SRV_AGENTSERVICE_PRIVATE_KEY, CFG_SRV_CESERVICE_PRIVATE_KEY);

  /**
   * Constructor.
   *
   * @param configServiceProperties  class responsible to deal with properties values
   * @param configurationStoreRetriever Configuration store retrieve
   */
  @Autowired
  public ConfigServiceAgentRuntimeConfig(ConfigServiceProperties configServiceProperties,
      ConfigurationStoreRetriever configurationStoreRetriever) {

    // Properties rejects null values, so every ConfigServiceProperties field used below must be
    // set or construction fails with a NullPointerException.
    Properties props = new Properties();

    // These property names conform to the IConfigurationStore property keys
    props.setProperty("uri", configServiceProperties.getUri());
    props.setProperty("aws.region", configServiceProperties.getAwsRegion());
    // Properties with a different name than their keyset value
    props.setProperty("config.store.tenantPropertiesTtl", configServiceProperties.getCacheTtlSeconds());
    props.setProperty("config.store.client.cloud", configServiceProperties.getClientCloud());
    props.setProperty("config.store.server.cloud", configServiceProperties.getServerCloud());
    props.setProperty("config.store.server.aws.roleArn", configServiceProperties.getAwsRoleArn());

    props.setProperty("config.store.keyNamesTenantManifest", TENANT_SPECIFIC_KEYS);
    props.setProperty("config.store.deploymentPropertiesFilePath",
        configServiceProperties.getDeploymentPropertiesFilePath());

    // With ConfigurationStoreRetrieveImpl, a factory failure becomes an IllegalStateException
    // here, which stops the bean from being created.
    this.configurationStore = configurationStoreRetriever.getStoreImplementation(props);
  }

  @Override
  public String getAgentServiceRsaContent() {
    return getTenantConfigValue(CFG_SRV_AGENTSERVICE_PRIVATE_KEY);
  }

  @Override
  public String getCeserviceRsaContent() {
    return getTenantConfigValue(CFG_SRV_CESERVICE_PRIVATE_KEY);
  }

  private String getTenantConfigValue(String configServiceKeyName) {
    // Without a tenant there is nothing to scope the lookup to, so the store is never queried.
    if (TenantContext.isUndefinedTenant()) {
      return null;
    }

    int tenantId;

    try {
      // The agent's tenant ID is a string: "42" parses to 42, while "abc" is logged and yields
      // null.
      tenantId = Integer.parseInt(TenantContext.currentTenant().getId());
    } catch (NumberFormatException e) {
      LOG.warn("Failed to retrieve property {} from ConfigService because context tenant ID is " +
          "invalid : '{}'", configServiceKeyName, TenantContext.currentTenant().getId());
      return null;
    }

    try {
      // The store takes its tenant from the library's TenantContext, not the agent's imported one,
      // so it must be set before getProperty.
      com.torrotra.tenant.TenantContext.createContext(tenantId);
      // A missing property that comes back as null makes getValue throw, and that exception is
      // caught below and turned into null.
      return this.configurationStore.getProperty(configServiceKeyName).getValue();
    } catch (Exception e) {
      LOG.warn("Failed to retrieve property " + configServiceKeyName + " from ConfigService", e);
      return null;
    } finally {
      // Runs on success and on failure alike, so the tenant set above never remains for later
      // lookups.
      com.torrotra.tenant.TenantContext.clearContext();

    }

  }
}
