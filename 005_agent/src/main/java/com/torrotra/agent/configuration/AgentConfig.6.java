package com.torrotra.agent.configuration;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Configuration;

/**
 * Configurable settings of the Agent for limits, registration and messaging retries, DLP,
 * BI metrics, logging and crypto.
 */
@Configuration
public class AgentConfig {

  @Comment("The timeout used when reading the content of a socket. A value of zero is interpreted "
      + "as an infinite timeout. Default: 30000")
  @Value("${agent.limits.client.clientSocketTimeout:#{null}}")
  private Integer clientSocketTimeout;

  @Comment("The interval between refreshing allowed app origins, in milliseconds. Default: 60000")
  @Value("${agent.limits.allowedOrigins.refreshAvailableAppFixedDelayInMillis:#{null}}")
  private Long refreshAvailableAppFixedDelayInMillis;

  @Comment("The interval on which the Agent will update the healthCheck status of its "
      + "components (KeyManager and Pod), in milliseconds. Default: 15000")
  @Value("${agent.limits.connectivity.refreshConnectivityStateFixedDelayInMillis:#{null}}")
  private Long refreshConnectivityStateFixedDelayInMillis;

  @Comment("The maximum of Streams where a message can be sent using the "
      + "Blast Message endpoint. Default: 100")
  @Value("${agent.limits.blastMessageStreamsLimit:#{null}}")
  private Integer blastMessageStreamsLimit;

  /**
   * With the stated defaults, a 0ms first delay times 2.0 stays at 0ms. The retries are then
   * bounded only by maxAttempts and the timeout.
   */
  @Comment("The delay after the first registration failure. Default: 0ms")
  @Value("${agent.registration.retry.initialDelay:#{null}}")
  private Long agentRegistrationRetryInitialDelay;

  @Comment("The delay multiplier rate after additional failures. Default: 2.0")
  @Value("${agent.registration.retry.delayMultiplier:#{null}}")
  private Double agentRegistrationRetryDelayMultiplier;

  /**
   * Both this timeout and maxAttempts end the registration retries, so whichever limit is reached
   * first applies. The defaults are 35000ms and 5 attempts.
   */
  @Comment("The timeout for all retry processes. After this time the process will stop retrying. "
      + "Default: 35000ms")
  @Value("${agent.registration.retry.timeout:#{null}}")
  private Long agentRegistrationRetryTimeout;

  @Comment("After this number of attempts the process will stop retrying. Default: 5")
  @Value("${agent.registration.retry.maxAttempts:#{null}}")
  private Integer agentRegistrationRetryMaxAttempts;

  /**
   * This count is configured apart from the registration retry settings.
   */
  @Comment("After this number of attempts the process will stop retrying. Default: 1")
  @Value("${agent.tooManyRequests.retries:#{null}}")
  private Integer agentTooManyRequestsRetries;

  @Comment("The delay after the first failure when polling for synchronous message sending. "
      + "Default: 100ms")
  @Value("${agent.messaging.retry.initialDelay:#{null}}")
  private Long agentMessagingRetryInitialDelay;

  /**
   * With the stated defaults, and each wait being the previous one times 1.5, the waits run 100,
   * 150, 225, 337.5, 506.25 and 759.375ms. The seventh wait would be about 1139ms, so it is capped
   * at 1000ms.
   */
  @Comment("The maximum interval when polling for synchronous message sending. Default: 1000ms")
  @Value("${agent.messaging.retry.maxDelay:#{null}}")
  private Long agentMessagingRetryMaxDelay;

  @Comment("The delay multiplier rate after additional failures when polling for synchronous "
      + "message sending. Default: 1.5")
  @Value("${agent.messaging.retry.delayMultiplier:#{null}}")
  private Double agentMessagingRetryDelayMultiplier;

  @Comment("Indicates whether the Expression Filter of DLP will be applied. Default: true")
  @Value("${agent.dlp.enforceExpressionFiltering:#{null}}")
  private Boolean dlpEnforceExpressionFiltering;

  @Comment("Indicates whether DLP PresentationML Expression Filtering will be applied. "
      + "Default: true")
  @Value("${agent.dlp.enforcePresentationMLExpressionFiltering:#{null}}")
  private Boolean dlpEnforcePresentationMLExpressionFiltering;

  @Comment("The source of DLP violations event. Default: legacy")
  @Value("${agent.dlp.violationSource:#{null}}")
  private String dlpViolationSource;

  /**
   * With no property set this field is null, neither true nor false.
   */
  @Value("${agent.bypassBImetrics.enabled:#{null}}")
  private Boolean bypassBImetrics;

  /**
   * A flush runs every 5000ms by default, whether or not a chunk is full.
   */
  @Comment("The flushing interval of the BI service in milliseconds. Default: 5000ms")
  @Value("${agent.bimetrics.flushingInterval:#{null}}")
  private Long biFlushingInterval;

  /**
   * With the defaults, a full queue of 10000 events is sent as 10000 / 50 = 200 batch chunks.
   */
  @Comment("The BI event queue size. Default: 10000")
  @Value("${agent.bimetrics.queueSize:#{null}}")
  private Integer biQueueSize;

  @Comment("The BI event batch chunk size. Default: 50")
  @Value("${agent.bimetrics.batchChunkSize:#{null}}")
  private Integer biBatchChunkSize;

  @Comment("Indicates whether to enable Metrics service. Default: true")
  @Value("${agent.metricsLogging.enabled:#{null}}")
  private Boolean enableMetricsLogging;

  /**
   * The default of 60000ms computes metrics once a minute.
   */
  @Comment("The metrics computing interval in milliseconds. Default: 60000")
  @Value("${agent.metricsLogging.intervalInMillis:#{null}}")
  private Long metricsLoggingIntervalInMillis;

  @Value("${agent.bypassDf1ToDf2Bridge.enabled:#{null}}")
  private Boolean bypassDf1ToDf2Bridge;

  /**
   * This field is a primitive, so it cannot stay null like the others. It falls back to false when
   * scaas-mode is not set.
   */
  @Value("${scaas-mode: false}")
  private boolean isScaas;

  @Comment("Indicates whether to enable crypto api v2. Requires a minimum version of SBE 20.16 "
      + "Default: true")
  @Value("${agent.cryptoAPIV2.enabled:#{null}}")
  private Boolean enableCryptoAPIV2;

  /**
   * Each setter overwrites the injected value, and the wrapper-typed setters also accept null.
   */
  public void setClientSocketTimeout(Integer clientSocketTimeout) {
    this.clientSocketTimeout = clientSocketTimeout;
  }

  public void setRefreshAvailableAppFixedDelayInMillis(Long refreshAvailableAppFixedDelayInMillis) {
    this.refreshAvailableAppFixedDelayInMillis = refreshAvailableAppFixedDelayInMillis;
  }

  public void setRefreshConnectivityStateFixedDelayInMillis(
      Long refreshConnectivityStateFixedDelayInMillis) {
    this.refreshConnectivityStateFixedDelayInMillis = refreshConnectivityStateFixedDelayInMillis;
  }

  public void setBlastMessageStreamsLimit(Integer blastMessageStreamsLimit) {
    this.blastMessageStreamsLimit = blastMessageStreamsLimit;
  }

  public void setAgentRegistrationRetryInitialDelay(Long agentRegistrationRetryInitialDelay) {
    this.agentRegistrationRetryInitialDelay = agentRegistrationRetryInitialDelay;
  }

  public void setAgentRegistrationRetryDelayMultiplier(Double agentRegistrationRetryDelayMultiplier) {
    this.agentRegistrationRetryDelayMultiplier = agentRegistrationRetryDelayMultiplier;
  }

  public void setAgentRegistrationRetryTimeout(Long agentRegistrationRetryTimeout) {
    this.agentRegistrationRetryTimeout = agentRegistrationRetryTimeout;
  }

  public void setAgentRegistrationRetryMaxAttempts(Integer agentRegistrationRetryMaxAttempts) {
    this.agentRegistrationRetryMaxAttempts = agentRegistrationRetryMaxAttempts;
  }

  public void setAgentTooManyRequestsRetries(Integer agentTooManyRequestsRetries) {
    this.agentTooManyRequestsRetries = agentTooManyRequestsRetries;
  }

  public void setAgentMessagingRetryInitialDelay(Long agentMessagingRetryInitialDelay) {
    this.agentMessagingRetryInitialDelay = agentMessagingRetryInitialDelay;
  }

  public void setAgentMessagingRetryMaxDelay(Long agentMessagingRetryMaxDelay) {
    this.agentMessagingRetryMaxDelay = agentMessagingRetryMaxDelay;
  }

  public void setAgentMessagingRetryDelayMultiplier(Double agentMessagingRetryDelayMultiplier) {
    this.agentMessagingRetryDelayMultiplier = agentMessagingRetryDelayMultiplier;
  }

  public void setDlpEnforceExpressionFiltering(Boolean dlpEnforceExpressionFiltering) {
    this.dlpEnforceExpressionFiltering = dlpEnforceExpressionFiltering;
  }

  public void setDlpEnforcePresentationMLExpressionFiltering(
      Boolean dlpEnforcePresentationMLExpressionFiltering) {
    this.dlpEnforcePresentationMLExpressionFiltering = dlpEnforcePresentationMLExpressionFiltering;
  }

  public void setDlpViolationSource(String dlpViolationSource) {
    this.dlpViolationSource = dlpViolationSource;
  }

  public void setBypassBImetrics(Boolean bypassBImetrics) {
    this.bypassBImetrics = bypassBImetrics;
  }

  public void setBiFlushingInterval(Long biFlushingInterval) {
    this.biFlushingInterval = biFlushingInterval;
  }

  public void setBiQueueSize(Integer biQueueSize) {
    this.biQueueSize = biQueueSize;
  }

  public void setBiBatchChunkSize(Integer biBatchChunkSize) {
    this.biBatchChunkSize = biBatchChunkSize;
  }

  public void setEnableMetricsLogging(Boolean enableMetricsLogging) {
    this.enableMetricsLogging = enableMetricsLogging;
  }

  public void setMetricsLoggingIntervalInMillis(Long metricsLoggingIntervalInMillis) {
    this.metricsLoggingIntervalInMillis = metricsLoggingIntervalInMillis;
  }

  public void setBypassDf1ToDf2Bridge(Boolean bypassDf1ToDf2Bridge) {
    this.bypassDf1ToDf2Bridge = bypassDf1ToDf2Bridge;
  }

  /**
   * Unlike the other setters, this one takes a primitive, so SCaaS mode cannot be reset to an
   * unset state.
   */
  public void setScaas(boolean isScaas) {
    this.isScaas = isScaas;
  }

  public void setEnableCryptoAPIV2(Boolean enableCryptoAPIV2) {
    this.enableCryptoAPIV2 = enableCryptoAPIV2;
  }

  public void setKeyManagerHealthCheckEnabled(Boolean keyManagerHealthCheckEnabled) {
    this.keyManagerHealthCheckEnabled = keyManagerHealthCheckEnabled;
  }
}
