package com.torrotra.agent.configuration;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Configuration;

/**
 * Spring configuration that binds the agent related properties and validates them, applying defaults.
 */
@Configuration
public class AgentConfig {
  @Comment("Optional (for MT), required otherwise. An identifier for the pod (e.g. the hostname of the pod).")
  @Value("${agent.podName:#{null}}")
  private String podName;

  /**
   * Required only when isScaas is set. It has no default.
   */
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

  @Comment("The \"agentservice\" user certificate file. Either certificate or RSA authentication of the user key"
      + " must be set for OBO functionality to be available. Default: unset")
  @Value("${agent.certificate.agentservice.file:#{null}}")
  private String agentCertFile;

  @Comment("The \"agentservice\" user certificate password. "
      + "Required if the agentservice certificate is set. Default: unset")
  @Value("${agent.certificate.agentservice.password:#{null}}")
  private String agentCertPwd;

  @Comment("The \"agentservice\" user certificate type. Default: pkcs12.")
  @Value("${agent.certificate.agentservice.type:#{null}}")
  private String agentCertType;

  @Comment("The \"ceservice\" user certificate file. Either certificate or RSA authentication of the user key"
      + " must be set for Firehose functionality to be available. Default: unset")
  @Value("${agent.certificate.ceservice.file:#{null}}")
  private String ceserviceCertFile;

  @Comment("The \"ceservice\" user certificate password. Required if the ceservice certificate is set. Default: unset")
  @Value("${agent.certificate.ceservice.password:#{null}}")
  private String ceserviceCertPwd;

  @Comment("The \"agentservice\" user certificate type. Default: pkcs12.")
  @Value("${agent.certificate.ceservice.type:#{null}}")
  private String ceserviceCertType;

  @Comment("The \"agentservice\" user RSA private key file. Either certificate or RSA authentication of the user key"
      + " must be set for OBO functionality to be available. Default: unset")
  @Value("${agent.privateKey.agentservice.file:#{null}}")
  private String agentRsaFile;

  @Comment("The URI through which to proxy requests to the pod. Default: unset")
  @Value("${agent.proxy.symphony.uri:#{null}}")
  private URI podProxyUri;
  /**
   * MT mode lifts the requirement on agent.url.symphony and agent.podName and skips all URL
   * defaults.
   */
  @Value("${mt-mode: false}")
  private boolean isMt;

  @PostConstruct
  public void validateAndInitAgentConfig() throws MalformedURLException {
    AgentConfigValidator validator = new AgentConfigValidator();

    // Outside MT mode the pod base URL and pod name are required, since every URL default below is
    // built from symphonyUrl.
    if (!isMt) {
      validator.addMandatoryProperty("agent.url.symphony", symphonyUrl);
      validator.addMandatoryProperty("agent.podName", podName);
    }
    // podId is required only when isScaas is set, independent of MT mode.
    if (isScaas) {
      validator.addMandatoryProperty("agent.podId", podId);
    }

    // Must run before the URL defaults, which concatenate symphonyUrl. A null symphonyUrl there
    // would produce the text "null/agent", which has no protocol and cannot form a URL.
    validator.validateMandatoryProperties();

    if (keyManagerHealthCheckEnabled == null) {
      // Derived before keymanagerUrl is defaulted below, so the health check is on only when
      // agent.url.keymanager was set explicitly. Moving this after the URL defaults would turn it
      // on for every non-MT agent.
      keyManagerHealthCheckEnabled = keymanagerUrl != null;
    }

    // In MT mode none of these URLs get defaults, so any that are not configured stay null.
    if (!isMt) {
      // The default appends text to symphonyUrl's string form. A base ending in "/" therefore
      // yields "//agent". The sessionauth and keyauth defaults below use the same host and port as
      // symphonyUrl.
      agentUrl = (URL) validator.addProperty("agent.url.agent", agentUrl, new URL(symphonyUrl + "/agent"))
          .getValueOrDefault();
      podUrl = (URL) validator.addProperty("agent.url.pod", podUrl, new URL(symphonyUrl + "/pod")).getValueOrDefault();
      sessionAuthUrl = (URL) validator.addProperty("agent.url.sessionauth", sessionAuthUrl, new URL(symphonyUrl + "/sessionauth"))
          .getValueOrDefault();
      keyAuthUrl = (URL) validator.addProperty("agent.url.keyauth", keyAuthUrl, new URL(symphonyUrl + "/keyauth"))
          .getValueOrDefault();
      keymanagerUrl = (URL) validator.addProperty("agent.url.keymanager", keymanagerUrl, new URL(symphonyUrl + "/relay"))
          .getValueOrDefault();
      loginUrl = (URL) validator.addProperty("agent.url.login", loginUrl, new URL(symphonyUrl + "/login")).getValueOrDefault();
      registerUrl = (URL) validator.addProperty("agent.url.register", registerUrl,
          new URL(symphonyUrl + "/appstore/v1/internal/mgmt/agent/register")).getValueOrDefault();
      // These four services default to symphonyUrl itself, with no path appended.
      datafeedUrl = (URL) validator.addProperty("agent.url.datafeed", datafeedUrl, symphonyUrl).getValueOrDefault();
      finrefUrl = (URL) validator.addProperty("agent.url.finref", finrefUrl, symphonyUrl).getValueOrDefault();
      dlpUrl = (URL) validator.addProperty("agent.url.dlp", dlpUrl, symphonyUrl).getValueOrDefault();
      searchApiUrl = (URL) validator.addProperty("agent.url.searchApi", searchApiUrl, symphonyUrl).getValueOrDefault();
    }

    // getValueOrDefault returns Object, so each cast must match the boxed type of the default
    // passed in. Here the default true boxes to Boolean.
    onPrem = (Boolean) validator.addProperty("agent.onPrem", onPrem, true).getValueOrDefault();
    symphonyElementsEnabled = (Boolean) validator.addProperty("agent.features.elements.enabled",
        symphonyElementsEnabled, true).getValueOrDefault();
    mmlBetaFeaturesEnabled = (Boolean) validator.addProperty("agent.features.mml-beta.enabled", mmlBetaFeaturesEnabled, false)
        .getValueOrDefault();
    datahoseFilterRulesEnabled = (Boolean) validator.addProperty("agent.features.datahose-filter-rules.enabled", datahoseFilterRulesEnabled, false)
        .getValueOrDefault();
    disableDeprecatedEndpoints = (Boolean) validator.addProperty("agent.endpoints.deprecated.disable",
        disableDeprecatedEndpoints, false).getValueOrDefault();
    validator.addNullableProperty("agent.certificate.agentservice.file", agentCertFile);
    validator.addObfuscatedNullableProperty("agent.certificate.agentservice.password", agentCertPwd);
    agentCertType = (String) validator.addProperty("agent.certificate.agentservice.type", agentCertType, "pkcs12")
        .getValueOrDefault();
    validator.addNullableProperty("agent.certificate.ceservice.file", ceserviceCertFile);
    validator.addObfuscatedNullableProperty("agent.certificate.ceservice.password", ceserviceCertPwd);
    ceserviceCertType = (String) validator.addProperty("agent.certificate.ceservice.type", ceserviceCertType, "pkcs12")
        .getValueOrDefault();
    validator.addNullableProperty("agent.privateKey.agentservice.file", agentRsaFile);
    validator.addNullableProperty("agent.privateKey.ceservice.file", ceserviceRsaFile);
    validator.addNullableProperty("agent.proxy.symphony.uri", podProxyUri);
    validator.addNullableProperty("agent.proxy.symphony.username", podProxyUsername);
    validator.addObfuscatedNullableProperty("agent.proxy.symphony.password", podProxyPassword);
    validator.addNullableProperty("agent.proxy.keymanager.uri", keymanagerProxyUri);
    validator.addNullableProperty("agent.proxy.keymanager.username", keymanagerProxyUsername);
    validator.addObfuscatedNullableProperty("agent.proxy.keymanager.password", keymanagerProxyPassword);
    validator.addNullableProperty("agent.proxy.firehose.uri", firehoseProxyUri);
    validator.addNullableProperty("agent.proxy.firehose.username", firehoseProxyUsername);
    validator.addObfuscatedNullableProperty("agent.proxy.firehose.password", firehoseProxyPassword);
    // Must be resolved before the two lines below, which use it as their default. Otherwise they
    // could inherit null.
    enableCertAuthProxy = (Boolean) validator.addProperty("agent.proxy.certAuth.enabled", enableCertAuthProxy, false)
        .getValueOrDefault();
    // When unset, this follows agent.proxy.certAuth.enabled. Setting only the general flag turns
    // on both sessionauth and keyauth proxying.
    enableSessionCertAuthProxy = (Boolean) validator
        .addProperty("agent.proxy.certAuth.sessionauth.enabled", enableSessionCertAuthProxy, enableCertAuthProxy)
        .getValueOrDefault();
    enableKmCertAuthProxy = (Boolean) validator.addProperty("agent.proxy.certAuth.keyauth.enabled", enableKmCertAuthProxy,
        enableCertAuthProxy).getValueOrDefault();
    enableCloudLogger = (Boolean) validator.addProperty("agent.cloudlogger.enabled", enableCloudLogger, true)
        .getValueOrDefault();
    cloudLoggerMaxPayloadSize = (Integer) validator
        .addProperty("agent.cloudlogger.maxPayloadSize", cloudLoggerMaxPayloadSize, 1)
        .getValueOrDefault();
    cloudLoggerFlushingInterval = (Integer) validator
        .addProperty("agent.cloudlogger.flushingInterval", cloudLoggerFlushingInterval, 5)
        .getValueOrDefault();
    cloudLoggerSinkMaxPayloadSize = (Integer) validator
        .addProperty("agent.cloudlogger.sink.maxPayloadSize", cloudLoggerSinkMaxPayloadSize, 10)
        .getValueOrDefault();
    cloudLoggerSinkFlushingInterval = (Integer) validator
        .addProperty("agent.cloudlogger.sink.flushingInterval", cloudLoggerSinkFlushingInterval, 5)
        .getValueOrDefault();
    onPremLogLevel = (String) validator.addProperty("agent.cloudlogger.onPrem.level",
        onPremLogLevel, "INFO").getValueOrDefault();
    // Each onPrem logger limit falls back to the matching general cloudlogger value resolved
    // above. With nothing configured, onPremMaxPayloadSize ends up 1 and onPremFlushingInterval 5.
    onPremMaxPayloadSize = (Integer) validator
        .addProperty("agent.cloudlogger.onPrem.maxPayloadSize", onPremMaxPayloadSize, cloudLoggerMaxPayloadSize)
        .getValueOrDefault();
    onPremFlushingInterval = (Integer) validator
        .addProperty("agent.cloudlogger.onPrem.flushingInterval", onPremFlushingInterval, cloudLoggerFlushingInterval)
        .getValueOrDefault();
    onPremSinkMaxPayloadSize = (Integer) validator
        .addProperty("agent.cloudlogger.onPrem.sink.maxPayloadSize", onPremSinkMaxPayloadSize,
            cloudLoggerSinkMaxPayloadSize)
        .getValueOrDefault();
    onPremSinkFlushingInterval = (Integer) validator
        .addProperty("agent.cloudlogger.onPrem.sink.flushingInterval", onPremSinkFlushingInterval,
            cloudLoggerSinkFlushingInterval)
        .getValueOrDefault();
    onPremErrorLogLevel = (String) validator.addProperty("agent.cloudlogger.onPremError.level",
        onPremErrorLogLevel, "WARN").getValueOrDefault();
    // The onPremError limits inherit the same general cloudlogger values as the onPrem ones. Only
    // the level default differs.
    onPremErrorMaxPayloadSize = (Integer) validator
        .addProperty("agent.cloudlogger.onPremError.maxPayloadSize", onPremErrorMaxPayloadSize, cloudLoggerMaxPayloadSize)
        .getValueOrDefault();
    onPremErrorFlushingInterval = (Integer) validator
        .addProperty("agent.cloudlogger.onPremError.flushingInterval", onPremErrorFlushingInterval, cloudLoggerFlushingInterval)
        .getValueOrDefault();
    onPremErrorSinkMaxPayloadSize = (Integer) validator
        .addProperty("agent.cloudlogger.onPremError.sink.maxPayloadSize", onPremErrorSinkMaxPayloadSize,
            cloudLoggerSinkMaxPayloadSize)
        .getValueOrDefault();
    onPremErrorSinkFlushingInterval = (Integer) validator
        .addProperty("agent.cloudlogger.onPremError.sink.flushingInterval", onPremErrorSinkFlushingInterval,
            cloudLoggerSinkFlushingInterval)
        .getValueOrDefault();
    enableCloudMetrics = (Boolean) validator.addProperty("agent.cloudmetrics.enabled", enableCloudMetrics, false)
        .getValueOrDefault();
    importThreadPoolSize = (Integer) validator.addProperty("agent.limits.importThreads", importThreadPoolSize, 20)
        .getValueOrDefault();
    attachmentUploadThreadsPoolSize = (Integer) validator
        .addProperty("agent.limits.attachmentUploadThreads", attachmentUploadThreadsPoolSize, 10)
        .getValueOrDefault();
    sessionCacheSize = (Integer) validator.addProperty("agent.limits.sessionCache.size", sessionCacheSize, 20000)
        .getValueOrDefault();
    sessionCacheTtl = (Integer) validator.addProperty("agent.limits.sessionCache.ttl", sessionCacheTtl, 72)
        .getValueOrDefault();
    keyCacheSize = (Integer) validator.addProperty("agent.limits.keyCache.size", keyCacheSize, 10000)
        .getValueOrDefault();
    keyCacheTtl = (Integer) validator.addProperty("agent.limits.keyCache.ttl", keyCacheTtl, 1)
        .getValueOrDefault();
    sharedKeyCacheTtl = (Integer) validator.addProperty("agent.limits.sharedKeyCache.ttl", sharedKeyCacheTtl, 1)
            .getValueOrDefault();
    datafeed2TokenCacheSize = (Integer) validator
        .addProperty("agent.limits.datafeed2TokenCache.size", datafeed2TokenCacheSize, 20000)
        .getValueOrDefault();
    datafeed2TokenTtl = (Integer) validator.addProperty("agent.limits.datafeed2TokenCache.ttl", datafeed2TokenTtl, 240)
        .getValueOrDefault();
    datafeed2PresenceThreadPoolSize = (Integer) validator
        .addProperty("agent.limits.presence.threads", datafeed2PresenceThreadPoolSize, 10)
        .getValueOrDefault();
    firehosePollTimeoutMs = (Integer) validator.addProperty("agent.limits.firehose.pollTimeout", firehosePollTimeoutMs, 30000)
        .getValueOrDefault();
    maxFirehoseQueueSize = (Integer) validator.addProperty("agent.limits.firehose.queueSize", maxFirehoseQueueSize, 500)
        .getValueOrDefault();
    maxFirehosePerUser = (Integer) validator.addProperty("agent.limits.firehose.maxPerUser", maxFirehosePerUser, 2)
        .getValueOrDefault();
    datafeedPollTimeoutMs = (Integer) validator.addProperty("agent.limits.datafeed.pollTimeout", datafeedPollTimeoutMs, 30000)
        .getValueOrDefault();
    maxDatafeedQueueSize = (Integer) validator.addProperty("agent.limits.datafeed.queueSize", maxDatafeedQueueSize, 250)
        .getValueOrDefault();
    maxDatafeedPerUser = (Integer) validator.addProperty("agent.limits.datafeed.maxPerUser", maxDatafeedPerUser, 5)
        .getValueOrDefault();
    datafeedReadTimeout = (Integer) validator.addProperty("agent.limits.datafeed.datafeedReadTimeout", datafeedReadTimeout, 0)
        .getValueOrDefault();
    maxDatafeedInFlightRead = (Integer) validator
        .addProperty("agent.limits.datafeed.maxDatafeedInFlightRead", maxDatafeedInFlightRead, 200)
        .getValueOrDefault();
    clientMaxConnections = (Integer) validator.addProperty("agent.limits.client.maxConnections", clientMaxConnections,
        200).getValueOrDefault();
    clientMaxConnectionsPerRoute = (Integer) validator.addProperty("agent.limits.client.maxConnectionsPerRoute",
        clientMaxConnectionsPerRoute, 150).getValueOrDefault();
    clientReadTimeout = (Integer) validator.addProperty("agent.limits.client.readTimeout", clientReadTimeout,
        30000).getValueOrDefault();
    clientConnectTimeout = (Integer) validator.addProperty("agent.limits.client.connectTimeout", clientConnectTimeout,
        5000).getValueOrDefault();
    clientConnectionRequestTimeout = (Integer) validator.addProperty("agent.limits.client.connectionRequestTimeout",
        clientConnectionRequestTimeout, 35000).getValueOrDefault();
    clientSocketTimeout = (Integer) validator.addProperty("agent.limits.client.clientSocketTimeout",
        clientSocketTimeout, 30000).getValueOrDefault();
    // Long defaults need the L suffix. A plain int literal would box to Integer and the (Long)
    // cast would throw ClassCastException when the property is unset.
    refreshAvailableAppFixedDelayInMillis = (Long) validator
        .addProperty("agent.limits.allowedOrigins.refreshAvailableAppFixedDelayInMillis",
            refreshAvailableAppFixedDelayInMillis, 60000L).getValueOrDefault();
    refreshConnectivityStateFixedDelayInMillis = (Long) validator
        .addProperty("agent.limits.connectivity.refreshConnectivityStateFixedDelayInMillis",
            refreshConnectivityStateFixedDelayInMillis, 15000L).getValueOrDefault();
    blastMessageStreamsLimit = (Integer) validator
        .addProperty("agent.limits.blastMessageStreamsLimit",
            blastMessageStreamsLimit, 100)
        .getValueOrDefault();
    agentRegistrationRetryInitialDelay = (Long) validator.addProperty("agent.registration.retry.initialDelay",
        agentRegistrationRetryInitialDelay, 0L).getValueOrDefault();
    // The default must be a double literal. Writing 2 would box to Integer and fail the (Double)
    // cast.
    agentRegistrationRetryDelayMultiplier = (Double) validator
        .addProperty("agent.registration.retry.delayMultiplier", agentRegistrationRetryDelayMultiplier, 2.0)
        .getValueOrDefault();
    // Evaluated as a long: 35 * 1000L = 35000.
    agentRegistrationRetryTimeout = (Long) validator.addProperty("agent.registration.retry.timeout",
        agentRegistrationRetryTimeout, 35 * 1000L).getValueOrDefault();
    agentRegistrationRetryMaxAttempts = (Integer) validator
        .addProperty("agent.registration.retry.maxAttempts", agentRegistrationRetryMaxAttempts, 5)
        .getValueOrDefault();
    agentTooManyRequestsRetries = (Integer) validator
        .addProperty("agent.tooManyRequests.retries", agentTooManyRequestsRetries, 1).getValueOrDefault();
    agentMessagingRetryInitialDelay = (Long) validator.addProperty("agent.messaging.retry.initialDelay",
        agentMessagingRetryInitialDelay, 100L).getValueOrDefault();
    agentMessagingRetryMaxDelay = (Long) validator.addProperty("agent.messaging.retry.maxDelay",
        agentMessagingRetryMaxDelay, 1000L).getValueOrDefault();
    agentMessagingRetryDelayMultiplier = (Double) validator
        .addProperty("agent.messaging.retry.delayMultiplier", agentMessagingRetryDelayMultiplier, 1.5)
        .getValueOrDefault();
    dlpEnforceExpressionFiltering = (Boolean) validator.addProperty("agent.dlp.enforceExpressionFiltering",
        dlpEnforceExpressionFiltering, true).getValueOrDefault();
    dlpEnforcePresentationMLExpressionFiltering = (Boolean) validator.addProperty(
        "agent.dlp.enforcePresentationMLExpressionFiltering", dlpEnforcePresentationMLExpressionFiltering, true)
        .getValueOrDefault();
    dlpViolationSource = (String) validator.addProperty("agent.dlp.dlpViolationSource", dlpViolationSource,
            "legacy").getValueOrDefault();
    // An unset flag becomes false, so the branch below never sees null.
    bypassBImetrics = bypassBImetrics == Boolean.TRUE;
    if (Boolean.FALSE.equals(bypassBImetrics)) {
      biFlushingInterval = (Long) validator
          .addProperty("agent.bimetrics.flushingInterval", biFlushingInterval, 5000L).getValueOrDefault();
    } else {
      // When bypassed, both the value and the default are Long.MAX_VALUE. Any configured
      // agent.bimetrics.flushingInterval is ignored.
      biFlushingInterval = (Long) validator
          .addProperty("agent.bimetrics.flushingInterval", Long.MAX_VALUE, Long.MAX_VALUE).getValueOrDefault();
    }

    biQueueSize = (Integer) validator
        .addProperty("agent.bimetrics.queueSize", biQueueSize, 10000).getValueOrDefault();
    biBatchChunkSize = (Integer) validator
        .addProperty("agent.bimetrics.batchChunkSize", biBatchChunkSize, 50).getValueOrDefault();

    enableMetricsLogging = (Boolean) validator
        .addProperty("agent.metricsLogging.enabled", enableMetricsLogging, true).getValueOrDefault();
    // enableMetricsLogging was defaulted on the line above, so it is never null here.
    if (Boolean.TRUE.equals(enableMetricsLogging)) {
      metricsLoggingIntervalInMillis = (Long) validator.addProperty("agent.metricsLogging.intervalInMillis",
          metricsLoggingIntervalInMillis, 60000L).getValueOrDefault();
    } else {
      // With metrics logging off, the interval is forced to Long.MAX_VALUE regardless of
      // agent.metricsLogging.intervalInMillis.
      metricsLoggingIntervalInMillis = (Long) validator.addProperty("agent.metricsLogging.intervalInMillis",
          Long.MAX_VALUE, Long.MAX_VALUE).getValueOrDefault();
    }
    // An unset flag becomes false, the same as bypassBImetrics.
    bypassDf1ToDf2Bridge = bypassDf1ToDf2Bridge == Boolean.TRUE;
    enableCryptoAPIV2 = (Boolean) validator
            .addProperty("agent.cryptoAPIV2.enabled", enableCryptoAPIV2, true).getValueOrDefault();

    // Runs after every default is applied, so it sees final values rather than raw bound ones.
    mtConfigurationChecks();

    // Called last so the result covers every property registered above. Properties added after
    // this call would not be included.
    validator.logValidationResult();
  }
}
