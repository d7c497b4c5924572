package com.torrotra.agent.configuration;
import java.net.URI;
import java.net.URL;

import lombok.Generated;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Configuration;

@Configuration
/**
 * Configuration of the agent, configured via the @Value Spring Framework construct.
 */
@SuppressWarnings({"checkstyle:MultipleVariableDeclarations"})
public class AgentConfig {

  @Comment("Optional (for MT), required otherwise. An identifier for the pod (e.g. the hostname of the pod).")
  @Value("${agent.podName:#{null}}")
  private String podName;

  @Value("${agent.podId:#{null}}")
  private String podId;

  @Comment("Indicates whether this is an on-prem or cloud installation. Default: true.")
  @Value("${agent.onPrem:#{null}}")
  private Boolean onPrem;

  @Comment("Optional (for MT), required otherwise. The base url of the Symphony pod.")
  @Value("${agent.url.symphony:#{null}}")
  private URL symphonyUrl;

  @Comment("The URL of the Agent. Used for Agent registration. Default: ${symphonyUrl}/agent")
  @Value("${agent.url.agent:#{null}}")
  private URL agentUrl;

  @Comment("The URL of Pod API endpoints. Default: ${symphonyUrl}/pod")
  @Value("${agent.url.pod:#{null}}")
  private URL podUrl;

  @Comment("The URL of certificate-based session authentication. Default: ${symphonyUrl}:8444/sessionauth")
  @Value("${agent.url.sessionauth:#{null}}")
  private URL sessionAuthUrl;

  @Comment("The URL of certificate-based key manager authentication. Default: ${symphonyUrl}:8444/keyauth")
  @Value("${agent.url.keyauth:#{null}}")
  private URL keyAuthUrl;

  @Comment("The URL of the key manager. Default: ${symphonyUrl}/relay")
  @Value("${agent.url.keymanager:#{null}}")
  private URL keymanagerUrl;

  @Comment("The URL of web-based login. Default: ${symphonyUrl}/login")
  @Value("${agent.url.login:#{null}}")
  private URL loginUrl;

  @Comment("The Agent registration URL. Default: ${symphonyUrl}/appstore/v1/internal/mgmt/agent/register")
  @Value("${agent.url.register:#{null}}")
  private URL registerUrl;

  @Comment("The Agent registration URL. Default: ${symphonyUrl}/appstore/v1/internal/mgmt/agent/register")
  @Value("${agent.url.datafeed:#{null}}")
  private URL datafeedUrl;

  @Comment("The finref URL")
  @Value("${agent.url.finref:#{null}}")
  private URL finrefUrl;

  @Comment("The DLP Service URL")
  @Value("${agent.url.dlp:#{null}}")
  private URL dlpUrl;

  @Comment("The standalone search-api service URL (used for semantic search). Default: ${symphonyUrl}")
  @Value("${agent.url.searchApi:#{null}}")
  private URL searchApiUrl;

  @Comment("Indicates if Symphony Elements are enabled to be sent via the Agent messaging APIs. Default: true")
  @Value("${agent.features.elements.enabled:#{null}}")
  private Boolean symphonyElementsEnabled;

  @Value("${agent.features.mml-beta.enabled:#{null}}")
  private Boolean mmlBetaFeaturesEnabled;

  @Value("${agent.features.datahose-filter-rules.enabled:#{null}}")
  private Boolean datahoseFilterRulesEnabled;

  @Comment("Indicates if deprecated endpoints from Agent API should be disabled. Default: false")
  @Value("${agent.endpoints.deprecated.disable:#{null}}")
  private Boolean disableDeprecatedEndpoints;

  @Comment("The \"agentservice\" user certificate file. Either certificate or RSA authentication of the user key must be set for OBO functionality to be available. Default: unset")
  @Value("${agent.certificate.agentservice.file:#{null}}")
  private String agentCertFile;

  @Comment("The \"agentservice\" user certificate password. Required if the agentservice certificate is set. Default: unset")
  @Value("${agent.certificate.agentservice.password:#{null}}")
  private String agentCertPwd;

  @Comment("The \"agentservice\" user certificate type. Default: pkcs12.")
  @Value("${agent.certificate.agentservice.type:#{null}}")
  private String agentCertType;

  @Comment("The \"ceservice\" user certificate file. Either certificate or RSA authentication of the user key must be set for Firehose functionality to be available. Default: unset")
  @Value("${agent.certificate.ceservice.file:#{null}}")
  private String ceserviceCertFile;

  @Comment("The \"ceservice\" user certificate password. Required if the ceservice certificate is set. Default: unset")
  @Value("${agent.certificate.ceservice.password:#{null}}")
  private String ceserviceCertPwd;

  @Comment("The \"agentservice\" user certificate type. Default: pkcs12.")
  @Value("${agent.certificate.ceservice.type:#{null}}")
  private String ceserviceCertType;

  @Comment("The \"agentservice\" user RSA private key file. Either certificate or RSA authentication of the user key must be set for OBO functionality to be available. Default: unset")
  @Value("${agent.privateKey.agentservice.file:#{null}}")
  private String agentRsaFile;

  @Comment("The URI through which to proxy requests to the pod. Default: unset")
  @Value("${agent.proxy.symphony.uri:#{null}}")
  private URI podProxyUri;

  @Value(value = "${mt-mode: false}")
  private boolean isMt;

  @Generated
  public AgentConfig(String podName, String podId, Boolean onPrem, URL symphonyUrl, URL agentUrl, URL podUrl,
      URL sessionAuthUrl, URL keyAuthUrl, URL keymanagerUrl, URL loginUrl, URL registerUrl, URL datafeedUrl,
      URL finrefUrl, URL dlpUrl, URL searchApiUrl, Boolean symphonyElementsEnabled,
      Boolean mmlBetaFeaturesEnabled, Boolean datahoseFilterRulesEnabled, Boolean disableDeprecatedEndpoints,
      String agentCertFile, String agentCertPwd, String agentCertType, String ceserviceCertFile,
      String ceserviceCertPwd, String ceserviceCertType, String agentRsaFile, String agentRsaContent,
      String ceserviceRsaFile, String ceserviceRsaContent, URI podProxyUri, String podProxyUsername,
      String podProxyPassword, URI keymanagerProxyUri, String keymanagerProxyUsername,
      String keymanagerProxyPassword, URI firehoseProxyUri, String firehoseProxyUsername,
      String firehoseProxyPassword, Boolean enableCertAuthProxy, Boolean enableSessionCertAuthProxy,
      Boolean enableKmCertAuthProxy, Boolean enableCloudLogger, Integer cloudLoggerMaxPayloadSize,
      Integer cloudLoggerFlushingInterval, Integer cloudLoggerSinkMaxPayloadSize,
      Integer cloudLoggerSinkFlushingInterval, String onPremLogLevel, Integer onPremMaxPayloadSize,
      Integer onPremFlushingInterval, Integer onPremSinkMaxPayloadSize, Integer onPremSinkFlushingInterval,
      String onPremErrorLogLevel, Integer onPremErrorMaxPayloadSize, Integer onPremErrorFlushingInterval,
      Integer onPremErrorSinkMaxPayloadSize, Integer onPremErrorSinkFlushingInterval, Boolean enableCloudMetrics,
      Integer importThreadPoolSize, Integer attachmentUploadThreadsPoolSize, Integer sessionCacheSize,
      Integer sessionCacheTtl, Integer keyCacheSize, Integer keyCacheTtl, Integer sharedKeyCacheTtl,
      Integer datafeed2TokenCacheSize, Integer datafeed2TokenTtl, Integer datafeed2PresenceThreadPoolSize,
      Integer firehosePollTimeoutMs, Integer maxFirehoseQueueSize, Integer maxFirehosePerUser,
      Integer datafeedPollTimeoutMs, Integer maxDatafeedQueueSize, Integer maxDatafeedPerUser,
      Integer datafeedReadTimeout, Integer maxDatafeedInFlightRead, Integer clientMaxConnections,
      Integer clientMaxConnectionsPerRoute, Integer clientReadTimeout, Integer clientConnectTimeout,
      Integer clientConnectionRequestTimeout, Integer clientSocketTimeout,
      Long refreshAvailableAppFixedDelayInMillis, Long refreshConnectivityStateFixedDelayInMillis,
      Integer blastMessageStreamsLimit, Long agentRegistrationRetryInitialDelay,
      Double agentRegistrationRetryDelayMultiplier, Long agentRegistrationRetryTimeout,
      Integer agentRegistrationRetryMaxAttempts, Integer agentTooManyRequestsRetries,
      Long agentMessagingRetryInitialDelay, Long agentMessagingRetryMaxDelay,
      Double agentMessagingRetryDelayMultiplier, Boolean dlpEnforceExpressionFiltering,
      Boolean dlpEnforcePresentationMLExpressionFiltering, String dlpViolationSource, Boolean bypassBImetrics,
      Long biFlushingInterval, Integer biQueueSize, Integer biBatchChunkSize, Boolean enableMetricsLogging,
      Long metricsLoggingIntervalInMillis, Boolean bypassDf1ToDf2Bridge, boolean isMt, boolean isScaas,
      boolean isFirehoseDisabled, Boolean enableCryptoAPIV2, Boolean keyManagerHealthCheckEnabled) {
    this.podName = podName;
    this.podId = podId;
    this.onPrem = onPrem;
    this.symphonyUrl = symphonyUrl;
    this.agentUrl = agentUrl;
    this.podUrl = podUrl;
    this.sessionAuthUrl = sessionAuthUrl;
    this.keyAuthUrl = keyAuthUrl;
    this.keymanagerUrl = keymanagerUrl;
    this.loginUrl = loginUrl;
    this.registerUrl = registerUrl;
    this.datafeedUrl = datafeedUrl;
    this.finrefUrl = finrefUrl;
    this.dlpUrl = dlpUrl;
    this.searchApiUrl = searchApiUrl;
    this.symphonyElementsEnabled = symphonyElementsEnabled;
    this.mmlBetaFeaturesEnabled = mmlBetaFeaturesEnabled;
    this.datahoseFilterRulesEnabled = datahoseFilterRulesEnabled;
    this.disableDeprecatedEndpoints = disableDeprecatedEndpoints;
    this.agentCertFile = agentCertFile;
    this.agentCertPwd = agentCertPwd;
    this.agentCertType = agentCertType;
    this.ceserviceCertFile = ceserviceCertFile;
    this.ceserviceCertPwd = ceserviceCertPwd;
    this.ceserviceCertType = ceserviceCertType;
    this.agentRsaFile = agentRsaFile;
    this.agentRsaContent = agentRsaContent;
    this.ceserviceRsaFile = ceserviceRsaFile;
    this.ceserviceRsaContent = ceserviceRsaContent;
    this.podProxyUri = podProxyUri;
    this.podProxyUsername = podProxyUsername;
    this.podProxyPassword = podProxyPassword;
    this.keymanagerProxyUri = keymanagerProxyUri;
    this.keymanagerProxyUsername = keymanagerProxyUsername;
    this.keymanagerProxyPassword = keymanagerProxyPassword;
    this.firehoseProxyUri = firehoseProxyUri;
    this.firehoseProxyUsername = firehoseProxyUsername;
    this.firehoseProxyPassword = firehoseProxyPassword;
    this.enableCertAuthProxy = enableCertAuthProxy;
    this.enableSessionCertAuthProxy = enableSessionCertAuthProxy;
    this.enableKmCertAuthProxy = enableKmCertAuthProxy;
    this.enableCloudLogger = enableCloudLogger;
    this.cloudLoggerMaxPayloadSize = cloudLoggerMaxPayloadSize;
    this.cloudLoggerFlushingInterval = cloudLoggerFlushingInterval;
    this.cloudLoggerSinkMaxPayloadSize = cloudLoggerSinkMaxPayloadSize;
    this.cloudLoggerSinkFlushingInterval = cloudLoggerSinkFlushingInterval;
    this.onPremLogLevel = onPremLogLevel;
    this.onPremMaxPayloadSize = onPremMaxPayloadSize;
    this.onPremFlushingInterval = onPremFlushingInterval;
    this.onPremSinkMaxPayloadSize = onPremSinkMaxPayloadSize;
    this.onPremSinkFlushingInterval = onPremSinkFlushingInterval;
    this.onPremErrorLogLevel = onPremErrorLogLevel;
    this.onPremErrorMaxPayloadSize = onPremErrorMaxPayloadSize;
    this.onPremErrorFlushingInterval = onPremErrorFlushingInterval;
    this.onPremErrorSinkMaxPayloadSize = onPremErrorSinkMaxPayloadSize;
    this.onPremErrorSinkFlushingInterval = onPremErrorSinkFlushingInterval;
    this.enableCloudMetrics = enableCloudMetrics;
    this.importThreadPoolSize = importThreadPoolSize;
    this.attachmentUploadThreadsPoolSize = attachmentUploadThreadsPoolSize;
    this.sessionCacheSize = sessionCacheSize;
    this.sessionCacheTtl = sessionCacheTtl;
    this.keyCacheSize = keyCacheSize;
    this.keyCacheTtl = keyCacheTtl;
    this.sharedKeyCacheTtl = sharedKeyCacheTtl;
    this.datafeed2TokenCacheSize = datafeed2TokenCacheSize;
    this.datafeed2TokenTtl = datafeed2TokenTtl;
    this.datafeed2PresenceThreadPoolSize = datafeed2PresenceThreadPoolSize;
    this.firehosePollTimeoutMs = firehosePollTimeoutMs;
    this.maxFirehoseQueueSize = maxFirehoseQueueSize;
    this.maxFirehosePerUser = maxFirehosePerUser;
    this.datafeedPollTimeoutMs = datafeedPollTimeoutMs;
    this.maxDatafeedQueueSize = maxDatafeedQueueSize;
    this.maxDatafeedPerUser = maxDatafeedPerUser;
    this.datafeedReadTimeout = datafeedReadTimeout;
    this.maxDatafeedInFlightRead = maxDatafeedInFlightRead;
    this.clientMaxConnections = clientMaxConnections;
    this.clientMaxConnectionsPerRoute = clientMaxConnectionsPerRoute;
    this.clientReadTimeout = clientReadTimeout;
    this.clientConnectTimeout = clientConnectTimeout;
    this.clientConnectionRequestTimeout = clientConnectionRequestTimeout;
    this.clientSocketTimeout = clientSocketTimeout;
    this.refreshAvailableAppFixedDelayInMillis = refreshAvailableAppFixedDelayInMillis;
    this.refreshConnectivityStateFixedDelayInMillis = refreshConnectivityStateFixedDelayInMillis;
    this.blastMessageStreamsLimit = blastMessageStreamsLimit;
    this.agentRegistrationRetryInitialDelay = agentRegistrationRetryInitialDelay;
    this.agentRegistrationRetryDelayMultiplier = agentRegistrationRetryDelayMultiplier;
    this.agentRegistrationRetryTimeout = agentRegistrationRetryTimeout;
    this.agentRegistrationRetryMaxAttempts = agentRegistrationRetryMaxAttempts;
    this.agentTooManyRequestsRetries = agentTooManyRequestsRetries;
    this.agentMessagingRetryInitialDelay = agentMessagingRetryInitialDelay;
    this.agentMessagingRetryMaxDelay = agentMessagingRetryMaxDelay;
    this.agentMessagingRetryDelayMultiplier = agentMessagingRetryDelayMultiplier;
    this.dlpEnforceExpressionFiltering = dlpEnforceExpressionFiltering;
    this.dlpEnforcePresentationMLExpressionFiltering = dlpEnforcePresentationMLExpressionFiltering;
    this.dlpViolationSource = dlpViolationSource;
    this.bypassBImetrics = bypassBImetrics;
    this.biFlushingInterval = biFlushingInterval;
    this.biQueueSize = biQueueSize;
    this.biBatchChunkSize = biBatchChunkSize;
    this.enableMetricsLogging = enableMetricsLogging;
    this.metricsLoggingIntervalInMillis = metricsLoggingIntervalInMillis;
    this.bypassDf1ToDf2Bridge = bypassDf1ToDf2Bridge;
    this.isMt = isMt;
    this.isScaas = isScaas;
    this.isFirehoseDisabled = isFirehoseDisabled;
    this.enableCryptoAPIV2 = enableCryptoAPIV2;
    this.keyManagerHealthCheckEnabled = keyManagerHealthCheckEnabled;
  }

  @Generated
  public AgentConfig() {}

  @Generated
  public static class AgentConfigBuilder {
    @Generated
    private String podName;
    @Generated
    private String podId;
    @Generated
    private Boolean onPrem;
    @Generated
    private URL symphonyUrl;
    @Generated
    private URL agentUrl;
    @Generated
    private URL podUrl;
    @Generated
    private URL sessionAuthUrl;
    @Generated
    private URL keyAuthUrl;
    @Generated
    private URL keymanagerUrl;
    @Generated
    private URL loginUrl;
    @Generated
    private URL registerUrl;
    @Generated
    private URL datafeedUrl;
    @Generated
    private URL finrefUrl;
    @Generated
    private URL dlpUrl;
    @Generated
    private URL searchApiUrl;
    @Generated
    private Boolean symphonyElementsEnabled;
    @Generated
    private Boolean mmlBetaFeaturesEnabled;
    @Generated
    private Boolean datahoseFilterRulesEnabled;
    @Generated
    private Boolean disableDeprecatedEndpoints;
    @Generated
    private String agentCertFile;
    @Generated
    private String agentCertPwd;
    @Generated
    private String agentCertType;
    @Generated
    private String ceserviceCertFile;
    @Generated
    private String ceserviceCertPwd;
    @Generated
    private String ceserviceCertType;
    @Generated
    private String agentRsaFile;
    @Generated
    private String agentRsaContent;
    @Generated
    private String ceserviceRsaFile;
    @Generated
    private String ceserviceRsaContent;
    @Generated
    private URI podProxyUri;
    @Generated
    private String podProxyUsername;
    @Generated
    private String podProxyPassword;
    @Generated
    private URI keymanagerProxyUri;
    @Generated
    private String keymanagerProxyUsername;
    @Generated
    private String keymanagerProxyPassword;
    @Generated
    private URI firehoseProxyUri;
    @Generated
    private String firehoseProxyUsername;
    @Generated
    private String firehoseProxyPassword;
    @Generated
    private Boolean enableCertAuthProxy;
    @Generated
    private Boolean enableSessionCertAuthProxy;
    @Generated
    private Boolean enableKmCertAuthProxy;
    @Generated
    private Boolean enableCloudLogger;
    @Generated
    private Integer cloudLoggerMaxPayloadSize;
    @Generated
    private Integer cloudLoggerFlushingInterval;
    @Generated
    private Integer cloudLoggerSinkMaxPayloadSize;
    @Generated
    private Integer cloudLoggerSinkFlushingInterval;
    @Generated
    private String onPremLogLevel;
    @Generated
    private Integer onPremMaxPayloadSize;
    @Generated
    private Integer onPremFlushingInterval;
    @Generated
    private Integer onPremSinkMaxPayloadSize;
    @Generated
    private Integer onPremSinkFlushingInterval;
    @Generated
    private String onPremErrorLogLevel;
    @Generated
    private Integer onPremErrorMaxPayloadSize;
    @Generated
    private Integer onPremErrorFlushingInterval;
    @Generated
    private Integer onPremErrorSinkMaxPayloadSize;
    @Generated
    private Integer onPremErrorSinkFlushingInterval;
    @Generated
    private Boolean enableCloudMetrics;
    @Generated
    private Integer importThreadPoolSize;
    @Generated
    private Integer attachmentUploadThreadsPoolSize;
    @Generated
    private Integer sessionCacheSize;
    @Generated
    private Integer sessionCacheTtl;
    @Generated
    private Integer keyCacheSize;
    @Generated
    private Integer keyCacheTtl;
    @Generated
    private Integer sharedKeyCacheTtl;
    @Generated
    private Integer datafeed2TokenCacheSize;
    @Generated
    private Integer datafeed2TokenTtl;
    @Generated
    private Integer datafeed2PresenceThreadPoolSize;
    @Generated
    private Integer firehosePollTimeoutMs;
    @Generated
    private Integer maxFirehoseQueueSize;
    @Generated
    private Integer maxFirehosePerUser;
    @Generated
    private Integer datafeedPollTimeoutMs;
    @Generated
    private Integer maxDatafeedQueueSize;
    @Generated
    private Integer maxDatafeedPerUser;
    @Generated
    private Integer datafeedReadTimeout;
    @Generated
    private Integer maxDatafeedInFlightRead;
    @Generated
    private Integer clientMaxConnections;
    @Generated
    private Integer clientMaxConnectionsPerRoute;
    @Generated
    private Integer clientReadTimeout;
    @Generated
    private Integer clientConnectTimeout;
    @Generated
    private Integer clientConnectionRequestTimeout;
    @Generated
    private Integer clientSocketTimeout;
    @Generated
    private Long refreshAvailableAppFixedDelayInMillis;
    @Generated
    private Long refreshConnectivityStateFixedDelayInMillis;
    @Generated
    private Integer blastMessageStreamsLimit;
    @Generated
    private Long agentRegistrationRetryInitialDelay;
    @Generated
    private Double agentRegistrationRetryDelayMultiplier;
    @Generated
    private Long agentRegistrationRetryTimeout;
    @Generated
    private Integer agentRegistrationRetryMaxAttempts;
    @Generated
    private Integer agentTooManyRequestsRetries;
    @Generated
    private Long agentMessagingRetryInitialDelay;
    @Generated
    private Long agentMessagingRetryMaxDelay;
    @Generated
    private Double agentMessagingRetryDelayMultiplier;
    @Generated
    private Boolean dlpEnforceExpressionFiltering;
    @Generated
    private Boolean dlpEnforcePresentationMLExpressionFiltering;
    @Generated
    private String dlpViolationSource;
  }
}
