/*
 * Supplies per-tenant private key contents from Google Cloud Secret Manager when
 * runtime-config.type is "secret-manager". Each getter passes its secret name template to
 * getSecret, which returns null outside a tenant context and otherwise reads a cache whose entries
 * expire one hour after being written. On a cache miss, doGetSecret builds the secret path from
 * the GCP project and the current tenant id and reads it through SecretManagerTemplate.
 */
package com.torrotra.agent.configuration.secrets;

import com.google.cloud.spring.secretmanager.SecretManagerTemplate;
import com.torrotra.agent.user.tenant.TenantContext;
import com.torrotra.agent.util.mt.cache.MtCache;
import com.torrotra.agent.util.mt.cache.MtCacheBuilder;

import java.time.Duration;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.stereotype.Component;

@Component
@ConditionalOnProperty(name = "runtime-config.type", havingValue = "secret-manager")
@RequiredArgsConstructor
@Slf4j
public class SecretManagerAgentRuntimeConfig implements AgentRuntimeConfig {
  private static final org.slf4j.Logger LOG = log;

  private static final String SECRET_MANAGER_PREFIX = "sm://projects/%s/secrets/";
  private static final String AGENT_SERVICE_SECRET_NAME = "tenant_sbe_%s_agent-agentservice-privatekey";
  private static final String CE_SERVICE_SECRET_NAME = "tenant_sbe_%s_agent-ceservice-privatekey";

  @Value("${runtime-config.secret-manager.gcp-project-name}")
  private String gcpProjectName;

  @Autowired
  private final SecretManagerTemplate secretManagerTemplate;

  /**
   * Keyed by the unformatted name template, so the tenant id is not part of the key passed in
   * here.
   */
  private final MtCache<String, String> runtimeProperties =
      MtCacheBuilder.<String, String>newBuilder().recordStats()
          .expireAfterWrite(Duration.ofHours(1)).build();

  @Override
  public String getAgentServiceRsaContent() {
    return getSecret(AGENT_SERVICE_SECRET_NAME);
  }

  @Override
  public String getCeserviceRsaContent() {
    return getSecret(CE_SERVICE_SECRET_NAME);
  }

  private String getSecret(String secretName) {
    if (TenantContext.isUndefinedTenant()) {
      return null;
    }
    return runtimeProperties.get(secretName, this::doGetSecret);
  }

  private String doGetSecret(String secretName) {
    // formatting URI path to retrieve the current tenant's secret
    String secretPath = String.format(SECRET_MANAGER_PREFIX + secretName,
        gcpProjectName, TenantContext.currentTenant().getId());

    try {
      return secretManagerTemplate.getSecretString(secretPath);
    } catch (Exception e) {
      LOG.warn("Failed to retrieve secret from SecretManager at path {}", secretPath, e);
      return null;
    }
  }
}
