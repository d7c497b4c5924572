package com.torrotra.agent.configuration;

import java.net.URI;
import java.net.URL;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Configuration;

@Configuration
public class AgentConfig {

  /**
   * Nullable because it is optional in MT mode; outside MT a null here means a required setting is
   * missing.
   */
  @Comment(value = "Optional (for MT), required otherwise. An identifier for the pod (e.g. the hostname of the pod).")
  @Value("${agent.podName:#{null}}")
  private String podName;

  @Value("${agent.podId:#{null}}")
  private String podId;

  /**
   * Boxed Boolean so an unset property stays null and can be told apart from an explicit false;
   * the documented default of true has to be applied by whoever reads it.
   */
  @Comment(value = "Indicates whether this is an on-prem or cloud installation. Default: true.")
  @Value("${agent.onPrem:#{null}}")
  private Boolean onPrem;

  /**
   * The other URL defaults in this class are described relative to this base, but nothing here
   * derives them, so a null override stays null in this field.
   */
  @Comment(value = "Optional (for MT), required otherwise. The base url of the Symphony pod.")
  @Value("${agent.url.symphony:#{null}}")
  private URL symphonyUrl;

  @Comment(value = "The URL of the Agent. Used for Agent registration. Default: ${symphonyUrl}/agent")
  @Value("${agent.url.agent:#{null}}")
  private URL agentUrl;

  @Comment(value = "The URL of Pod API endpoints. Default: ${symphonyUrl}/pod")
  @Value("${agent.url.pod:#{null}}")
  private URL podUrl;

  /**
   * The documented default puts this endpoint on port 8444 of the base host, not on the base URL's
   * own port.
   */
  @Comment(value = "The URL of certificate-based session authentication. Default: ${symphonyUrl}:8444/sessionauth")
  @Value("${agent.url.sessionauth:#{null}}")
  private URL sessionAuthUrl;

  @Comment(value = "The URL of certificate-based key manager authentication. Default: ${symphonyUrl}:8444/keyauth")
  @Value("${agent.url.keyauth:#{null}}")
  private URL keyAuthUrl;

  @Comment(value = "The URL of the key manager. Default: ${symphonyUrl}/relay")
  @Value("${agent.url.keymanager:#{null}}")
  private URL keymanagerUrl;

  @Comment(value = "The URL of web-based login. Default: ${symphonyUrl}/login")
  @Value("${agent.url.login:#{null}}")
  private URL loginUrl;

  @Comment(value = "The Agent registration URL. Default: ${symphonyUrl}/appstore/v1/internal/mgmt/agent/register")
  @Value("${agent.url.register:#{null}}")
  private URL registerUrl;

  @Comment(value = "The Agent registration URL. Default: ${symphonyUrl}/appstore/v1/internal/mgmt/agent/register")
  @Value("${agent.url.datafeed:#{null}}")
  private URL datafeedUrl;

  @Comment(value = "The finref URL")
  @Value("${agent.url.finref:#{null}}")
  private URL finrefUrl;

  @Comment(value = "The DLP Service URL")
  @Value("${agent.url.dlp:#{null}}")
  private URL dlpUrl;

  @Comment(value = "The standalone search-api service URL (used for semantic search). Default: ${symphonyUrl}")
  @Value("${agent.url.searchApi:#{null}}")
  private URL searchApiUrl;

  @Comment(value = "Indicates if Symphony Elements are enabled to be sent via the Agent messaging APIs. Default: true")
  @Value("${agent.features.elements.enabled:#{null}}")
  private Boolean symphonyElementsEnabled;

  @Value("${agent.features.mml-beta.enabled:#{null}}")
  private Boolean mmlBetaFeaturesEnabled;

  @Value("${agent.features.datahose-filter-rules.enabled:#{null}}")
  private Boolean datahoseFilterRulesEnabled;

  @Comment(value = "Indicates if deprecated endpoints from Agent API should be disabled. Default: false")
  @Value("${agent.endpoints.deprecated.disable:#{null}}")
  private Boolean disableDeprecatedEndpoints;

  @Comment(value = "The \"agentservice\" user certificate file. Either certificate or RSA authentication of the user key must be set for OBO functionality to be available. Default: unset")
  @Value("${agent.certificate.agentservice.file:#{null}}")
  private String agentCertFile;

  @Comment(value = "The \"agentservice\" user certificate password. Required if the agentservice certificate is set. Default: unset")
  @Value("${agent.certificate.agentservice.password:#{null}}")
  private String agentCertPwd;

  @Comment(value = "The \"agentservice\" user certificate type. Default: pkcs12.")
  @Value("${agent.certificate.agentservice.type:#{null}}")
  private String agentCertType;

  @Comment(value = "The \"ceservice\" user certificate file. Either certificate or RSA authentication of the user key must be set for Firehose functionality to be available. Default: unset")
  @Value("${agent.certificate.ceservice.file:#{null}}")
  private String ceserviceCertFile;

  @Comment(value = "The \"ceservice\" user certificate password. Required if the ceservice certificate is set. Default: unset")
  @Value("${agent.certificate.ceservice.password:#{null}}")
  private String ceserviceCertPwd;

  @Comment(value = "The \"agentservice\" user certificate type. Default: pkcs12.")
  @Value("${agent.certificate.ceservice.type:#{null}}")
  private String ceserviceCertType;

  @Comment(value = "The \"agentservice\" user RSA private key file. Either certificate or RSA authentication of the user key must be set for OBO functionality to be available. Default: unset")
  @Value("${agent.privateKey.agentservice.file:#{null}}")
  private String agentRsaFile;

  /**
   * When both content and file are set, the content is documented to take precedence over the
   * file.
   */
  @Comment(value = "The \"agentservice\" user RSA private key content, this value will override the file if set. Either certificate or RSA authentication of the user key must be set for OBO functionality to be available. Default: unset")
  @Value("${agent.privateKey.agentservice.content:#{null}}")
  private String agentRsaContent;

  @Comment(value = "The \"ceservice\" user RSA private key file. Either certificate or RSA authentication of the user key must be set for Firehose functionality to be available. Default: unset")
  @Value("${agent.privateKey.ceservice.file:#{null}}")
  private String ceserviceRsaFile;

  @Comment(value = "The \"ceservice\" user RSA private key content, this value will override the file if set.. Either certificate or RSA authentication of the user key must be set for Firehose functionality to be available. Default: unset")
  @Value("${agent.privateKey.ceservice.content:#{null}}")
  private String ceserviceRsaContent;

  @Comment(value = "The URI through which to proxy requests to the pod. Default: unset")
  @Value("${agent.proxy.symphony.uri:#{null}}")
  private URI podProxyUri;

  @Comment(value = "The pod proxy username. Default: unset")
  @Value("${agent.proxy.symphony.username:#{null}}")
  private String podProxyUsername;

  @Comment(value = "The pod proxy password. Default: unset")
  @Value("${agent.proxy.symphony.password:#{null}}")
  private String podProxyPassword;

  @Comment(value = "The URI through which to proxy requests to the key manager. Default: unset")
  @Value("${agent.proxy.keymanager.uri:#{null}}")
  private URI keymanagerProxyUri;

  @Comment(value = "The key manager proxy username. Default: unset")
  @Value("${agent.proxy.keymanager.username:#{null}}")
  private String keymanagerProxyUsername;

  @Comment(value = "The key manager proxy password. Default: unset")
  @Value("${agent.proxy.keymanager.password:#{null}}")
  private String keymanagerProxyPassword;

  @Comment(value = "The URI through which to proxy requests to the Firehose. Default: unset")
  @Value("${agent.proxy.firehose.uri:#{null}}")
  private URI firehoseProxyUri;

  @Comment(value = "The Firehose proxy username. Default: unset")
  @Value("${agent.proxy.firehose.username:#{null}}")
  private String firehoseProxyUsername;

  @Comment(value = "The Firehose proxy password. Default: unset")
  @Value("${agent.proxy.firehose.password:#{null}}")
  private String firehoseProxyPassword;

  /**
   * This flag and the two specific flags below are all nullable, so an unset specific flag can be
   * told apart from an explicit false when deciding whether it overrides this general one.
   */
  @Comment(value = "Indicates whether certificate authentication requests should go through a proxy. " +
          "If enabled, session authentication will go through the pod proxy and KM authentication will go" +
          " through the KM proxy. Can be overridden with more specific configuration values for sessionauth" +
          " and keyauth separately. If using RSA authentication, authentication requests use the pod" +
          " and KM proxies and this setting has no effect. Default: false")
  @Value("${agent.proxy.certAuth.enabled:#{null}}")
  private Boolean enableCertAuthProxy;

  @Comment(value = "Indicates whether certificate-based session authentication requests should go through" +
          " the pod proxy. Default: false")
  @Value("${agent.proxy.certAuth.sessionauth.enabled:#{null}}")
  private Boolean enableSessionCertAuthProxy;

  @Comment(value = "Indicates whether certificate-based keymanager authentication requests should go " +
          "through the KM proxy. Default: false")
  @Value("${agent.proxy.certAuth.keyauth.enabled:#{null}}")
  private Boolean enableKmCertAuthProxy;

  @Comment(value = "Indicates whether to enable cloud logging. Default: true")
  @Value("${agent.cloudlogger.enabled:#{null}}")
  private Boolean enableCloudLogger;

  /**
   * Integer limits are boxed and null when unset; unboxing one into an int without a null check
   * throws NullPointerException.
   */
  @Comment(value = "Maximum payload size of the cloud logger. Default: 1")
  @Value("${agent.cloudlogger.maxPayloadSize:#{null}}")
  private Integer cloudLoggerMaxPayloadSize;

  @Comment(value = "The flushing interval of the cloud logger. Default: 5")
  @Value("${agent.cloudlogger.flushingInterval:#{null}}")
  private Integer cloudLoggerFlushingInterval;

  @Comment(value = "Maximum payload size of the cloud logger sink. Default: 10")
  @Value("${agent.cloudlogger.sink.maxPayloadSize:#{null}}")
  private Integer cloudLoggerSinkMaxPayloadSize;

  @Comment(value = "The flushing interval of the cloud logger sink. Default: 5")
  @Value("${agent.cloudlogger.sink.flushingInterval:#{null}}")
  private Integer cloudLoggerSinkFlushingInterval;

  @Comment(value = "The log level of the on-prem cloud log. Default: INFO")
  @Value("${agent.cloudlogger.onPrem.level:#{null}}")
  private String onPremLogLevel;

  @Comment(value = "Maximum payload size of the on-prem cloud log. Default: 1")
  @Value("${agent.cloudlogger.onPrem.maxPayloadSize:#{null}}")
  private Integer onPremMaxPayloadSize;

  @Comment(value = "The flushing interval of the on-prem cloud log. Default: 5")
  @Value("${agent.cloudlogger.onPrem.flushingInterval:#{null}}")
  private Integer onPremFlushingInterval;

  @Comment(value = "Maximum payload size of the on-prem cloud logger sink. Default: 10")
  @Value("${agent.cloudlogger.onPrem.sink.maxPayloadSize:#{null}}")
  private Integer onPremSinkMaxPayloadSize;

  @Comment(value = "The flushing interval of the on-prem cloud logger sink. Default: 5")
  @Value("${agent.cloudlogger.onPrem.sink.flushingInterval:#{null}}")
  private Integer onPremSinkFlushingInterval;

  @Comment(value = "The log level of the on-prem cloud error log. Default: WARN")
  @Value("${agent.cloudlogger.onPremError.level:#{null}}")
  private String onPremErrorLogLevel;

  @Comment(value = "Maximum payload size of the on-prem cloud error log. Default: 1")
  @Value("${agent.cloudlogger.onPremError.maxPayloadSize:#{null}}")
  private Integer onPremErrorMaxPayloadSize;

  @Comment(value = "The flushing interval of the on-prem cloud error log. Default: 5")
  @Value("${agent.cloudlogger.onPremError.flushingInterval:#{null}}")
  private Integer onPremErrorFlushingInterval;

  @Comment(value = "Maximum payload size of the on-prem cloud error logger sink. Default: 10")
  @Value("${agent.cloudlogger.onPremError.sink.maxPayloadSize:#{null}}")
  private Integer onPremErrorSinkMaxPayloadSize;

  @Comment(value = "The flushing interval of the on-prem cloud error logger sink. Default: 5")
  @Value("${agent.cloudlogger.onPremError.sink.flushingInterval:#{null}}")
  private Integer onPremErrorSinkFlushingInterval;

  @Comment(value = "Indicates whether to enable cloud metrics. Default: true")
  @Value("${agent.cloudmetrics.enabled:#{null}}")
  private Boolean enableCloudMetrics;

  @Comment(value = "Number of threads to use for message import. Default: 20")
  @Value("${agent.limits.importThreads:#{null}}")
  private Integer importThreadPoolSize;

  @Comment(value = "Number of threads to use for attachment upload. Default: 10")
  @Value("${agent.limits.attachmentUploadThreads:#{null}}")
  private Integer attachmentUploadThreadsPoolSize;

  /**
   * Cache TTL units differ between fields: session, key and shared key TTLs are in hours, while
   * the datafeed v2 token TTL is in seconds (72 hours versus 240 seconds by default).
   */
  @Comment(value = "Maximum number of sessions to cache. Default: 20000")
  @Value("${agent.limits.sessionCache.size:#{null}}")
  private Integer sessionCacheSize;

  @Comment(value = "Time to live of session cache entries, in hours. Default: 72")
  @Value("${agent.limits.sessionCache.ttl:#{null}}")
  private Integer sessionCacheTtl;

  @Comment(value = "Maximum number of stream keys to cache. Default: 10000")
  @Value("${agent.limits.keyCache.size:#{null}}")
  private Integer keyCacheSize;

  @Comment(value = "Time to live of stream key cache entries, in hours. Default: 1")
  @Value("${agent.limits.keyCache.ttl:#{null}}")
  private Integer keyCacheTtl;

  @Comment(value = "Time to live of shared key cache entries, in hours. Default: 1")
  @Value("${agent.limits.sharedKeyCache.ttl:#{null}}")
  private Integer sharedKeyCacheTtl;

  @Comment(value = "Maximum size of datafeed v2 token cache. Default: 20000")
  @Value("${agent.limits.datafeed2TokenCache.size:#{null}}")
  private Integer datafeed2TokenCacheSize;

  /**
   * Seconds, not hours like the other cache TTLs; a value of 1 here means one second.
   */
  @Comment(value = "Time to live of datafeed v2 token cache entries, in seconds. Default: 240")
  @Value("${agent.limits.datafeed2TokenCache.ttl:#{null}}")
  private Integer datafeed2TokenTtl;

  @Comment(value = "Number of threads to use for presence heartbeat. Should be less or equals to the number of DF event readers. Only used for DFv2. Default: 10")
  @Value("${agent.limits.presence.threads:#{null}}")
  private Integer datafeed2PresenceThreadPoolSize;

  @Comment(value = "The timeout of Firehose poll requests, in milliseconds. If no messages are available, the Firehose will return HTTP 204 after this timeout is reached. Default: 30000")
  @Value("${agent.limits.firehose.pollTimeout:#{null}}")
  private Integer firehosePollTimeoutMs;

  @Comment(value = "The unread Firehose messages capacity. Once it is reached, the Firehose will expire. Default: 500")
  @Value("${agent.limits.firehose.queueSize:#{null}}")
  private Integer maxFirehoseQueueSize;

  @Comment(value = "Maximum number of active Firehoses per user. Default: 2")
  @Value("${agent.limits.firehose.maxPerUser:#{null}}")
  private Integer maxFirehosePerUser;

  @Comment(value = "The timeout of Datafeed poll requests, in milliseconds. If no messages are available, the Firehose will return HTTP 204 after this timeout is reached. Default: 30000")
  @Value("${agent.limits.datafeed.pollTimeout:#{null}}")
  private Integer datafeedPollTimeoutMs;

  @Comment(value = "The unread Datafeed messages capacity. Once it is reached, the Datafeed will expire. Default: 250")
  @Value("${agent.limits.datafeed.queueSize:#{null}}")
  private Integer maxDatafeedQueueSize;

  @Comment(value = "Maximum number of active Datafeeds per user. Default: 5")
  @Value("${agent.limits.datafeed.maxPerUser:#{null}}")
  private Integer maxDatafeedPerUser;

  /**
   * Milliseconds; the documented default is 0.
   */
  @Comment(value = "The time that Datafeed waits before closing the SSE Connection after missing Pod heartbeats, in milliseconds. Default: 0")
  @Value("${agent.limits.datafeed.datafeedReadTimeout:#{null}}")
  private Integer datafeedReadTimeout;

  @Comment(value = "The maximum number of in flight read request to the datafeed. Default: 200")
  @Value("${agent.limits.datafeed.maxDatafeedInFlightRead:#{null}}")
  private Integer maxDatafeedInFlightRead;

  @Comment(value = "Maximum number of concurrent HTTP(s) connections opened by the Agent. Default: 200")
  @Value("${agent.limits.client.maxConnections:#{null}}")
  private Integer clientMaxConnections;

  @Comment(value = "Maximum number of concurrent HTTP(s) connections opened by the Agent per route. Default: 150")
  @Value("${agent.limits.client.maxConnectionsPerRoute:#{null}}")
  private Integer clientMaxConnectionsPerRoute;

  @Comment(value = "The time the Agent will wait for data from the pod or key manager, in milliseconds. A value of zero is interpreted as infinite timeout. Default: 30000")
  @Value("${agent.limits.client.readTimeout:#{null}}")
  private Integer clientReadTimeout;

  @Comment(value = "The timeout until a connection between the Agent and the pod or key manager is established, in milliseconds. A value of zero is interpreted as infinite timeout. Default: 5000")
  @Value("${agent.limits.client.connectTimeout:#{null}}")
  private Integer clientConnectTimeout;

  @Comment(value = "The timeout used when requesting a connection from the connection manager, in milliseconds. A value of zero is interpreted as an infinite timeout. Default: 35000")
  @Value("${agent.limits.client.connectionRequestTimeout:#{null}}")
  private Integer clientConnectionRequestTimeout;

  @Comment(value = "The timeout used when reading the content of a socket. A value of zero is interpreted as an infinite timeout. Default: 30000")
  @Value("${agent.limits.client.clientSocketTimeout:#{null}}")
  private Integer clientSocketTimeout;

  /**
   * Long rather than Integer, matching the millisecond fixed-delay scheduling values.
   */
  @Comment(value = "The interval between refreshing allowed app origins, in milliseconds. Default: 60000")
  @Value("${agent.limits.allowedOrigins.refreshAvailableAppFixedDelayInMillis:#{null}}")
  private Long refreshAvailableAppFixedDelayInMillis;

  @Comment(value = "The interval on which the Agent will update the healthCheck status of its components (KeyManager and Pod), in milliseconds. Default: 15000")
  @Value("${agent.limits.connectivity.refreshConnectivityStateFixedDelayInMillis:#{null}}")
  private Long refreshConnectivityStateFixedDelayInMillis;

  @Comment(value = "The maximum of Streams where a message can be sent using the Blast Message endpoint. Default: 100")
  @Value("${agent.limits.blastMessageStreamsLimit:#{null}}")
  private Integer blastMessageStreamsLimit;

  /**
   * Registration retry delays grow geometrically from this value by delayMultiplier and stop at
   * whichever of timeout or maxAttempts is reached first.
   */
  @Comment(value = "The delay after the first registration failure. Default: 0ms")
  @Value("${agent.registration.retry.initialDelay:#{null}}")
  private Long agentRegistrationRetryInitialDelay;

  @Comment(value = "The delay multiplier rate after additional failures. Default: 2.0")
  @Value("${agent.registration.retry.delayMultiplier:#{null}}")
  private Double agentRegistrationRetryDelayMultiplier;

  @Comment(value = "The timeout for all retry processes. After this time the process will stop retrying. Default: 35000ms")
  @Value("${agent.registration.retry.timeout:#{null}}")
  private Long agentRegistrationRetryTimeout;

  /**
   * The attempt limit and the timeout are separate limits, and the first one reached ends the
   * retries.
   */
  @Comment(value = "After this number of attempts the process will stop retrying. Default: 5")
  @Value("${agent.registration.retry.maxAttempts:#{null}}")
  private Integer agentRegistrationRetryMaxAttempts;

  @Comment(value = "After this number of attempts the process will stop retrying. Default: 1")
  @Value("${agent.tooManyRequests.retries:#{null}}")
  private Integer agentTooManyRequestsRetries;

  /**
   * With the documented defaults the polling delays run 100, 150, 225, 337.5, about 506 and about
   * 759 ms, then would reach about 1139 ms, which maxDelay holds at 1000 ms for every later
   * attempt.
   */
  @Comment(value = "The delay after the first failure when polling for synchronous message sending. Default: 100ms")
  @Value("${agent.messaging.retry.initialDelay:#{null}}")
  private Long agentMessagingRetryInitialDelay;

  @Comment(value = "The maximum interval when polling for synchronous message sending. Default: 1000ms")
  @Value("${agent.messaging.retry.maxDelay:#{null}}")
  private Long agentMessagingRetryMaxDelay;

  /**
   * Double so that fractional growth rates such as 1.5 can be expressed.
   */
  @Comment(value = "The delay multiplier rate after additional failures when polling for synchronous message sending. Default: 1.5")
  @Value("${agent.messaging.retry.delayMultiplier:#{null}}")
  private Double agentMessagingRetryDelayMultiplier;

  @Comment(value = "Indicates whether the Expression Filter of DLP will be applied. Default: true")
  @Value("${agent.dlp.enforceExpressionFiltering:#{null}}")
  private Boolean dlpEnforceExpressionFiltering;

  @Comment(value = "Indicates whether DLP PresentationML Expression Filtering will be applied. Default: true")
  @Value("${agent.dlp.enforcePresentationMLExpressionFiltering:#{null}}")
  private Boolean dlpEnforcePresentationMLExpressionFiltering;

  @Comment(value = "The source of DLP violations event. Default: legacy")
  @Value("${agent.dlp.violationSource:#{null}}")
  private String dlpViolationSource;

  /**
   * Nullable like the other agent.* flags, so null means unset rather than false.
   */
  @Value("${agent.bypassBImetrics.enabled:#{null}}")
  private Boolean bypassBImetrics;

  @Comment(value = "The flushing interval of the BI service in milliseconds. Default: 5000ms")
  @Value("${agent.bimetrics.flushingInterval:#{null}}")
  private Long biFlushingInterval;

  @Comment(value = "The BI event queue size. Default: 10000")
  @Value("${agent.bimetrics.queueSize:#{null}}")
  private Integer biQueueSize;

  @Comment(value = "The BI event batch chunk size. Default: 50")
  @Value("${agent.bimetrics.batchChunkSize:#{null}}")
  private Integer biBatchChunkSize;

  @Comment(value = "Indicates whether to enable Metrics service. Default: true")
  @Value("${agent.metricsLogging.enabled:#{null}}")
  private Boolean enableMetricsLogging;

  @Comment(value = "The metrics computing interval in milliseconds. Default: 60000")
  @Value("${agent.metricsLogging.intervalInMillis:#{null}}")
  private Long metricsLoggingIntervalInMillis;

  /**
   * Nullable like the other agent.* flags, so null means unset rather than false.
   */
  @Value("${agent.bypassDf1ToDf2Bridge.enabled:#{null}}")
  private Boolean bypassDf1ToDf2Bridge;
  /**
   * Indicates whether the Agent should be started in Mt mode. Default: false
   */
  @Value("${mt-mode: false}")
  private boolean isMt;

  /**
   * Primitive boolean with an inline default of false, so it is never null.
   */
  @Value("${scaas-mode: false}")
  private boolean isScaas;

  /**
   * Primitive boolean with an inline default of false, so it is never null.
   */
  @Value("${firehose.disabled: false}")
  private boolean isFirehoseDisabled;

  /**
   * Nullable; the documented default of true and the version requirement are not enforced here.
   */
  @Comment(value = "Indicates whether to enable crypto api v2. Requires a minimum version of SBE 20.16 Default: true")
  @Value("${agent.cryptoAPIV2.enabled:#{null}}")
  private Boolean enableCryptoAPIV2;

  /**
   * Nullable with no documented default, so readers must decide what null means.
   */
  @Comment(value = "Indicates whether to enable keymanager healtcheck")
  @Value("${agent.url.keyManagerHealthCheckEnabled:#{null}}")
  private Boolean keyManagerHealthCheckEnabled;


  /**
   * Returns the agentservice certificate password, decrypting it on demand. The result can be null
   * when the property is unset, in which case it is returned unchanged.
   */
  public String getAgentCertPwd() {
    // The null check comes first so that isPropertyEncrypted is never called with null; a
    // plain-text value is returned exactly as configured.
    if(agentCertPwd != null && PropertyEncryptionHelper.isPropertyEncrypted(agentCertPwd)) {
      // The decrypted value overwrites the field, so later calls return the plain text from the
      // field and this object keeps it from then on instead of the encrypted form.
      agentCertPwd = PropertyEncryptionHelper.decryptProperty(agentCertPwd, "AGENT_CONFIG_PASSWORD");
    }
    return agentCertPwd;
  }

}
