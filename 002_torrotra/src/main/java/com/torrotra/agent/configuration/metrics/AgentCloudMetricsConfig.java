/*
 * Declares two meter registry beans: one that writes meter values to a named log at a fixed step,
 * and one that pushes metrics over HTTPS to the configured URL. The cloud registry is built only
 * when cloud metrics are enabled, the agent is single-tenant and the service user is configured.
 * Otherwise its bean method returns null. Construction runs in the single-tenant context, with the
 * tracing MDC set and then cleared in a finally block. getSymphonyCloudMeterRegistry wires the
 * instance id, authentication and HTTP connection providers into the registry config and reuses
 * the authentication provider as the send callback.
 */
package com.torrotra.agent.configuration.metrics;

import com.torrotra.agent.client.AgentClientFactory;
import com.torrotra.agent.configuration.AgentConfig;
import com.torrotra.agent.user.service.ServiceUserSessionHelper;
import com.torrotra.agent.user.tenant.Tenant;
import com.torrotra.agent.user.tenant.TenantContext;
import com.torrotra.agent.util.TracingUtils;
import com.torrotra.agent.util.session.OnPremAuthenticationProvider;
import com.torrotra.agent.util.session.OnPremHttpConnectionProvider;
import com.torrotra.agent.util.session.OnPremInstanceIdProvider;
import com.torrotra.cloud.pipe.IHttpConnectionProvider;
import com.torrotra.cloud.pipe.IInstanceIdProvider;
import com.torrotra.metrics.impl.SymphonyMetricEvent;
import com.torrotra.micrometer.registry.SymphonyCloudMeterRegistry;
import com.torrotra.micrometer.registry.SymphonyCloudMeterRegistryConfig;

import io.micrometer.core.instrument.logging.LoggingMeterRegistry;
import io.micrometer.core.instrument.logging.LoggingRegistryConfig;

import jakarta.ws.rs.client.Client;

import java.time.Duration;

import lombok.extern.slf4j.Slf4j;

import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Slf4j
@Configuration
public class AgentCloudMetricsConfig {
  private static final org.slf4j.Logger LOG = log;

  /**
   * Logger name used as the logging sink, so metric lines go wherever that logger's output is
   * routed.
   */
  private static final String METRICS_REPORT_LOG_NAME = "agent.metrics";
  /**
   * Seconds between pushes of the cloud registry.
   */
  private static final long METRICS_REPORT_POLLING_PERIOD = 30;
  /**
   * Seconds per step of the logging registry, so values are written every 10 seconds.
   */
  private static final long METRICS_REPORT_POLLING_PERIOD_LOG = 10;
  /**
   * Principal name and version are given to the registry config together with the providers.
   */
  private static final String PRINCIPAL = "SYMPHONY-AGENT";
  private static final String PRINCIPAL_VERSION = "1.0";
  /**
   * Data type for the connection provider; the log appenders use "logging".
   */
  private static final String METRICS_DATA_TYPE = "metrics";

  @Bean
  public LoggingMeterRegistry loggingMeterRegistry() {
    // The anonymous config overrides only the step. get returns null for every key, so Micrometer
    // falls back to its defaults for all other settings.
    return LoggingMeterRegistry.builder(new LoggingRegistryConfig() {
      @Override
      public Duration step() {
        return Duration.ofSeconds(METRICS_REPORT_POLLING_PERIOD_LOG);
      }

      @Override
      public String get(String key) {
        return null;
      }
    }).loggingSink(LoggerFactory.getLogger(METRICS_REPORT_LOG_NAME)::info).build();
  }

  @Bean
  public SymphonyCloudMeterRegistry symphonyCloudMeterRegistry(AgentConfig agentConfig, ServiceUserSessionHelper agentSessionHelper, AgentClientFactory agentClientFactory) {
    // Null is returned both when the flags rule it out here and when the service user is missing
    // further down.
    if (agentConfig.getEnableCloudMetrics() && !agentConfig.isMt()) {
      // supplyWithTenant hands back the lambda's result, either the built registry or null.
      return TenantContext.supplyWithTenant(Tenant.singleTenant(),
        () -> {
          try {
            TracingUtils.setMDC();
            if (agentSessionHelper.isAgentServiceConfigured()) {
              SymphonyCloudMeterRegistry symphonyCloudMeterRegistry = getSymphonyCloudMeterRegistry(agentConfig, agentSessionHelper, agentClientFactory);
              LOG.info("Cloud metrics initialized successfully.");
              return symphonyCloudMeterRegistry;
            } else {
              LOG.warn("agent.cloudmetrics.enabled=true, but agentservice is not configured. Cloud metrics will be disabled.");
              return null;
            }
          } finally {
            TracingUtils.clearMDC();
          }
        });
    } else {
      return null;
    }
  }

  /**
   * Creates fresh providers on each call; they are separate from the instances the log appender
   * configuration builds.
   */
  private SymphonyCloudMeterRegistry getSymphonyCloudMeterRegistry(AgentConfig agentConfig, ServiceUserSessionHelper agentSessionHelper, AgentClientFactory agentClientFactory) {
    IInstanceIdProvider instanceIdProvider = new OnPremInstanceIdProvider();
    OnPremAuthenticationProvider<SymphonyMetricEvent> authenticationProvider = new OnPremAuthenticationProvider<>(agentSessionHelper);
    Client agentClient = agentClientFactory.getPodClient();
    // The same authentication and instance id providers are passed both to the connection provider
    // and to the registry config.
    IHttpConnectionProvider httpConnectionProvider = new OnPremHttpConnectionProvider(authenticationProvider, instanceIdProvider, agentClient, METRICS_DATA_TYPE);
    SymphonyCloudMeterRegistryConfig config = SymphonyCloudMeterRegistryConfig.create(PRINCIPAL, PRINCIPAL_VERSION, authenticationProvider, instanceIdProvider)
        .sendDataTo(agentConfig.getSymphonyUrl().toString())
        .withCallback(authenticationProvider)
        .withHttpConnectionProvider(httpConnectionProvider)
        .withSendDataInterval(Duration.ofSeconds(METRICS_REPORT_POLLING_PERIOD))
        .build();

    return new SymphonyCloudMeterRegistry(config);
  }
}
