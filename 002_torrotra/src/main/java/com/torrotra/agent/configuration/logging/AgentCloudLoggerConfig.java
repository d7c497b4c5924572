/*
 * Sets up two log appenders, once at construction time, that batch agent log events and send them
 * over HTTPS to the URL from getSymphonyUrl. The constructor checks the cloud logger flag and
 * single-tenant mode. It then runs inside the single-tenant context with the tracing MDC set, and
 * only when the service user is configured does it create the instance id and authentication
 * providers, store them in fields and build both appenders. The two builder methods read those
 * fields, so they must run after the providers are assigned. The appenders differ only in name,
 * level, payload and interval settings, and sink file name.
 */
package com.torrotra.agent.configuration.logging;

import com.torrotra.agent.client.AgentClientFactory;
import com.torrotra.agent.configuration.AgentConfig;
import com.torrotra.agent.user.service.ServiceUserSessionHelper;
import com.torrotra.agent.user.tenant.Tenant;
import com.torrotra.agent.user.tenant.TenantContext;
import com.torrotra.agent.util.TracingUtils;
import com.torrotra.agent.util.session.OnPremAuthenticationProvider;
import com.torrotra.agent.util.session.OnPremHttpConnectionProvider;
import com.torrotra.agent.util.session.OnPremInstanceIdProvider;
import com.torrotra.cloud.pipe.IInstanceIdProvider;
import com.torrotra.cloud.pipe.common.ByteUnit;
import com.torrotra.logging.appender.event.SymphonyLogEvent;
import com.torrotra.logging.cloud.SymphonyCloudLoggerBuilder;

import java.util.concurrent.TimeUnit;

import lombok.extern.slf4j.Slf4j;

import org.apache.logging.log4j.core.Layout;
import org.apache.logging.log4j.core.layout.PatternLayout;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Configuration;

/**
 * Configures the cloud logging appenders that forward the agent logs to the POD.
 *
 * The appenders are only set up when the cloud logger is enabled, the agent is not multi-tenant and the
 * AGENTSERVICE user is configured.
 */
@Slf4j
@Configuration
public class AgentCloudLoggerConfig {
  private static final org.slf4j.Logger LOG = log;

  /**
   * Each event is prefixed with the trace id found in the MDC under X-Trace-Id; Log4j prints
   * nothing there when that key is not set.
   */
  private static final String LOG_LAYOUT_PATTERN = "%d %-5p [%c] (%t) [Trace ID: %X{X-Trace-Id}] %m%n";
  /**
   * Passed with the target URL to sendDataTo by both appenders.
   */
  private static final Integer CLOUD_LOG_VERSION = 1;
  /**
   * Data type handed to the HTTP connection provider, as "metrics" is in the metrics
   * configuration.
   */
  private static final String LOGGING_DATA_TYPE = "logging";

  private final AgentConfig agentConfig;
  private final AgentClientFactory agentClientFactory;
  /**
   * Not final because it is assigned inside the constructor's lambda. It stays null when the cloud
   * logger is disabled or the service user is missing.
   */
  private IInstanceIdProvider instanceIdProvider;
  /**
   * One instance serves each appender as authentication provider and send callback, and is also
   * wrapped by its HTTP connection provider.
   */
  private OnPremAuthenticationProvider<SymphonyLogEvent> authenticationProvider;

  @Autowired
  public AgentCloudLoggerConfig(AgentConfig agentConfig, ServiceUserSessionHelper agentSessionHelper, AgentClientFactory agentClientFactory) {
    this.agentConfig = agentConfig;
    this.agentClientFactory = agentClientFactory;
    // When either check fails nothing is built and nothing is logged, so the fields stay null.
    if (agentConfig.getEnableCloudLogger() && !agentConfig.isMt()) {
      TenantContext.doWithTenant(Tenant.singleTenant(),
          () -> {
            try {
              // The MDC is set for the setup only; the finally block clears it even if building an
              // appender throws.
              TracingUtils.setMDC();
              if (agentSessionHelper.isAgentServiceConfigured()) {
                // Both providers must be assigned before configureOnPremAppenders, because the
                // builder methods read these fields rather than taking arguments.
                instanceIdProvider = new OnPremInstanceIdProvider();
                authenticationProvider = new OnPremAuthenticationProvider<>(agentSessionHelper);
                configureOnPremAppenders();
                LOG.info("Cloud logger initialized successfully.");
              } else {
                LOG.warn("agent.cloudlogger.enabled = true, but agentservice is not configured. Cloud logger will be disabled.");
              }
            } finally {
              TracingUtils.clearMDC();
            }
          });
    }
  }

  /**
   * Add agent appenders to the root logger context
   */
  private void configureOnPremAppenders() {
    // The two appenders are built independently, each with its own layout, connection provider and
    // sink file.
    configureOnPremHttpsAppender();
    configureOnPremErrorHttpsAppender();
  }

  /**
   * Builds the HTTPS appender to forward logs to POD throughout the agent code. Needs to pass the http and authentication providers
   */
  private void configureOnPremHttpsAppender() {
    // A new layout is made per appender from the shared pattern.
    Layout<String> layout = PatternLayout.newBuilder().withPattern(LOG_LAYOUT_PATTERN).build();
    // Units are fixed here: payload sizes are in MB, the flushing interval is in seconds and the
    // sink flushing interval is in minutes. A configured value of 5 therefore means 5 MB, 5
    // seconds or 5 minutes depending on the setting.
    SymphonyCloudLoggerBuilder.forName("on-prem-https-appender")
        .atLevel(agentConfig.getOnPremLogLevel())
        .withLayout(layout)
        .sendDataTo(agentConfig.getSymphonyUrl().toString(), CLOUD_LOG_VERSION)
        .withMaxPayloadSize(agentConfig.getOnPremMaxPayloadSize(), ByteUnit.MB)
        .withMaxPayloadSizeFromSink(agentConfig.getOnPremSinkMaxPayloadSize(), ByteUnit.MB)
        .withFlushingInterval(agentConfig.getOnPremFlushingInterval(), TimeUnit.SECONDS)
        .withFlushingIntervalFromSink(agentConfig.getOnPremSinkFlushingInterval(), TimeUnit.MINUTES)
        .withSinkFileName("agent-cloud-logging.sink")
        .withInstanceIdProvider(instanceIdProvider)
        .withAuthenticationProvider(authenticationProvider)
        .withCallback(authenticationProvider)
        .withHttpConnectionProvider(new OnPremHttpConnectionProvider(authenticationProvider, instanceIdProvider, agentClientFactory.getPodClient(), LOGGING_DATA_TYPE))
        .buildAndInject(true, "com.torrotra");
  }

  /**
   * Builds the error HTTPS appender to forward logs to POD throughout the agent code. Needs to pass the http and authentication providers
   */
  private void configureOnPremErrorHttpsAppender() {
    // Mirrors the general appender but reads the error-specific level, size and interval settings.
    // It also uses its own sink file name, so the two appenders never write to the same sink file.
    Layout<String> layout = PatternLayout.newBuilder().withPattern(LOG_LAYOUT_PATTERN).build();
    SymphonyCloudLoggerBuilder.forName("on-prem-error-https-appender")
        .atLevel(agentConfig.getOnPremErrorLogLevel())
        .withLayout(layout)
        .sendDataTo(agentConfig.getSymphonyUrl().toString(), CLOUD_LOG_VERSION)
        .withMaxPayloadSize(agentConfig.getOnPremErrorMaxPayloadSize(), ByteUnit.MB)
        .withMaxPayloadSizeFromSink(agentConfig.getOnPremErrorSinkMaxPayloadSize(), ByteUnit.MB)
        .withFlushingInterval(agentConfig.getOnPremErrorFlushingInterval(), TimeUnit.SECONDS)
        .withFlushingIntervalFromSink(agentConfig.getOnPremErrorSinkFlushingInterval(), TimeUnit.MINUTES)
        .withSinkFileName("agent-error-cloud-logging.sink")
        .withInstanceIdProvider(instanceIdProvider)
        .withAuthenticationProvider(authenticationProvider)
        .withCallback(authenticationProvider)
        .withHttpConnectionProvider(new OnPremHttpConnectionProvider(authenticationProvider, instanceIdProvider, agentClientFactory.getPodClient(), LOGGING_DATA_TYPE))
        .buildAndInject(true, "com.torrotra");
  }

}
