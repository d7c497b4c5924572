package com.torrotra.agent.configuration;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.util.Objects;

import javax.annotation.PostConstruct;

import lombok.Builder;
import lombok.Generated;
import lombok.Getter;
import lombok.Setter;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Configuration;

/**
 * Global configuration for the Agent.
 * Configuration of the agent, configured via the @Value Spring Framework construct.
 * Spring configuration that binds the agent related properties and validates them, applying defaults.
 * Spring configuration holding agent credentials and proxy passwords. Each credential is null when
 * its property is absent, through the #{null} default expression.
 * Configurable settings of the Agent for limits, registration and messaging retries, DLP,
 * BI metrics, logging and crypto.
 */
@Configuration
@SuppressWarnings({"checkstyle:MultipleVariableDeclarations"})
public class AgentConfig {

  /**
   * Nullable because it is optional in MT mode; outside MT a null here means a required setting is
   * missing.
   */
  @Comment(value = "Optional (for MT), required otherwise. An identifier for the pod (e.g. the hostname of the pod).")
  @Value("${agent.podName:#{null}}")
  private String podName;

  /**
   * Required only when isScaas is set. It has no default.
   */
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
   * The time that Datafeed waits before closing the SSE Connection after missing Pod heartbeats, in milliseconds.
   * Milliseconds; the documented default is 0.
   */
  @Setter@Getter
  @Comment(value = "The time that Datafeed waits before closing the SSE Connection after missing Pod heartbeats, in milliseconds. Default: 0")
  @Value("${agent.limits.datafeed.datafeedReadTimeout:#{null}}")
  private Integer datafeedReadTimeout;

  /**
   * The maximum number of in flight read request to the datafeed.
   */
  @Setter@Getter
  @Comment(value = "The maximum number of in flight read request to the datafeed. Default: 200")
  @Value("${agent.limits.datafeed.maxDatafeedInFlightRead:#{null}}")
  private Integer maxDatafeedInFlightRead;

  /**
   * Maximum number of concurrent HTTP(s) connections opened by the Agent.
   */
  @Setter@Getter
  @Comment(value = "Maximum number of concurrent HTTP(s) connections opened by the Agent. Default: 200")
  @Value("${agent.limits.client.maxConnections:#{null}}")
  private Integer clientMaxConnections;

  /**
   * Maximum number of concurrent HTTP(s) connections opened by the Agent per route.
   */
  @Setter@Getter
  @Comment(value = "Maximum number of concurrent HTTP(s) connections opened by the Agent per route. Default: 150")
  @Value("${agent.limits.client.maxConnectionsPerRoute:#{null}}")
  private Integer clientMaxConnectionsPerRoute;

  /**
   * The time the Agent will wait for data from the pod or key manager, in milliseconds.
   * A value of zero is interpreted as infinite timeout.
   */
  @Setter@Getter
  @Comment(value = "The time the Agent will wait for data from the pod or key manager, in milliseconds. A value of zero is interpreted as infinite timeout. Default: 30000")
  @Value("${agent.limits.client.readTimeout:#{null}}")
  private Integer clientReadTimeout;

  /**
   * The timeout until a connection between the Agent and the pod or key manager is established, in milliseconds.
   * A value of zero is interpreted as infinite timeout.
   */
  @Setter@Getter
  @Comment(value = "The timeout until a connection between the Agent and the pod or key manager is established, in milliseconds. A value of zero is interpreted as infinite timeout. Default: 5000")
  @Value("${agent.limits.client.connectTimeout:#{null}}")
  private Integer clientConnectTimeout;

  /**
   * The timeout used when requesting a connection from the connection manager, in milliseconds.
   * A value of zero is interpreted as infinite timeout.
   */
  @Setter@Getter
  @Comment(value = "The timeout used when requesting a connection from the connection manager, in milliseconds. A value of zero is interpreted as an infinite timeout. Default: 35000")
  @Value("${agent.limits.client.connectionRequestTimeout:#{null}}")
  private Integer clientConnectionRequestTimeout;

  /**
   * The timeout used when reading the content of a socket.
   * A value of zero is interpreted as infinite timeout.
   */
  @Getter
  @Comment(value = "The timeout used when reading the content of a socket. A value of zero is interpreted as an infinite timeout. Default: 30000")
  @Value("${agent.limits.client.clientSocketTimeout:#{null}}")
  private Integer clientSocketTimeout;

  /**
   * The interval between refreshing allowedOrigins.
   * Value provided in milliseconds.
   * Long rather than Integer, matching the millisecond fixed-delay scheduling values.
   */
  @Getter
  @Comment(value = "The interval between refreshing allowed app origins, in milliseconds. Default: 60000")
  @Value("${agent.limits.allowedOrigins.refreshAvailableAppFixedDelayInMillis:#{null}}")
  private Long refreshAvailableAppFixedDelayInMillis;

  /**
   * The interval on which the Agent will update the healthCheck status of its components (KeyManager and Pod).
   */
  @Getter
  @Comment(value = "The interval on which the Agent will update the healthCheck status of its components (KeyManager and Pod), in milliseconds. Default: 15000")
  @Value("${agent.limits.connectivity.refreshConnectivityStateFixedDelayInMillis:#{null}}")
  private Long refreshConnectivityStateFixedDelayInMillis;

  /**
   * The maximum of Streams where a message can be sent using the Blast Message endpoint.
   */
  @Getter
  @Comment(value = "The maximum of Streams where a message can be sent using the Blast Message endpoint. Default: 100")
  @Value("${agent.limits.blastMessageStreamsLimit:#{null}}")
  private Integer blastMessageStreamsLimit;

  /**
   * The delay after the first registration failure.
   * Registration retry delays grow geometrically from this value by delayMultiplier and stop at
   * whichever of timeout or maxAttempts is reached first.
   * With the stated defaults, a 0ms first delay times 2.0 stays at 0ms. The retries are then
   * bounded only by maxAttempts and the timeout.
   */
  @Getter
  @Comment(value = "The delay after the first registration failure. Default: 0ms")
  @Value("${agent.registration.retry.initialDelay:#{null}}")
  private Long agentRegistrationRetryInitialDelay;

  /**
   * The delay multiplier rate after additional failures.
   */
  @Getter
  @Comment(value = "The delay multiplier rate after additional failures. Default: 2.0")
  @Value("${agent.registration.retry.delayMultiplier:#{null}}")
  private Double agentRegistrationRetryDelayMultiplier;

  /**
   * The timeout for all retry processes.
   * After the retry process reaches the timeout, it will stop retrying.
   * Both this timeout and maxAttempts end the registration retries, so whichever limit is reached
   * first applies. The defaults are 35000ms and 5 attempts.
   */
  @Getter
  @Comment(value = "The timeout for all retry processes. After this time the process will stop retrying. Default: 35000ms")
  @Value("${agent.registration.retry.timeout:#{null}}")
  private Long agentRegistrationRetryTimeout;

  /**
   * The maximum attempts for the retry.
   * After that many, the process will stop retrying
   * The attempt limit and the timeout are separate limits, and the first one reached ends the
   * retries.
   */
  @Getter
  @Comment(value = "After this number of attempts the process will stop retrying. Default: 5")
  @Value("${agent.registration.retry.maxAttempts:#{null}}")
  private Integer agentRegistrationRetryMaxAttempts;

  /**
   * The maximum attempts for the retry.
   * After that many, the process will stop retrying
   * This count is configured apart from the registration retry settings.
   */
  @Getter
  @Comment(value = "After this number of attempts the process will stop retrying. Default: 1")
  @Value("${agent.tooManyRequests.retries:#{null}}")
  private Integer agentTooManyRequestsRetries;

  /**
   * The delay after the first failure when polling for synchronous message sending.
   * The default is 100 milliseconds.
   * With the documented defaults the polling delays run 100, 150, 225, 337.5, about 506 and about
   * 759 ms, then would reach about 1139 ms, which maxDelay holds at 1000 ms for every later
   * attempt.
   */
  @Getter
  @Comment(value = "The delay after the first failure when polling for synchronous message sending. Default: 100ms")
  @Value("${agent.messaging.retry.initialDelay:#{null}}")
  private Long agentMessagingRetryInitialDelay;

  /**
   * The maximum interval when polling for synchronous message sending.
   * The default is 1 second.
   * With the stated defaults, and each wait being the previous one times 1.5, the waits run 100,
   * 150, 225, 337.5, 506.25 and 759.375ms. The seventh wait would be about 1139ms, so it is capped
   * at 1000ms.
   */
  @Getter
  @Comment(value = "The maximum interval when polling for synchronous message sending. Default: 1000ms")
  @Value("${agent.messaging.retry.maxDelay:#{null}}")
  private Long agentMessagingRetryMaxDelay;

  /**
   * The delay multiplier rate after additional failures.
   * The default is a value of 1.5.
   * Double so that fractional growth rates such as 1.5 can be expressed.
   */
  @Getter
  @Comment(value = "The delay multiplier rate after additional failures when polling for synchronous message sending. Default: 1.5")
  @Value("${agent.messaging.retry.delayMultiplier:#{null}}")
  private Double agentMessagingRetryDelayMultiplier;

  /**
   * Indicates whether the Expression Filter of DLP will be applied.
   */
  @Getter
  @Comment(value = "Indicates whether the Expression Filter of DLP will be applied. Default: true")
  @Value("${agent.dlp.enforceExpressionFiltering:#{null}}")
  private Boolean dlpEnforceExpressionFiltering;

  /**
   * Indicates whether DLP PresentationML Expression Filtering will be applied.
   */
  @Getter
  @Comment(value = "Indicates whether DLP PresentationML Expression Filtering will be applied. Default: true")
  @Value("${agent.dlp.enforcePresentationMLExpressionFiltering:#{null}}")
  private Boolean dlpEnforcePresentationMLExpressionFiltering;

  @Comment(value = "The source of DLP violations event. Default: legacy")
  @Value("${agent.dlp.violationSource:#{null}}")
  private String dlpViolationSource;

  /**
   * Nullable like the other agent.* flags, so null means unset rather than false.
   * With no property set this field is null, neither true nor false.
   */
  @Value("${agent.bypassBImetrics.enabled:#{null}}")
  private Boolean bypassBImetrics;

  /**
   * A flush runs every 5000ms by default, whether or not a chunk is full.
   */
  @Comment(value = "The flushing interval of the BI service in milliseconds. Default: 5000ms")
  @Value("${agent.bimetrics.flushingInterval:#{null}}")
  private Long biFlushingInterval;

  /**
   * With the defaults, a full queue of 10000 events is sent as 10000 / 50 = 200 batch chunks.
   */
  @Comment(value = "The BI event queue size. Default: 10000")
  @Value("${agent.bimetrics.queueSize:#{null}}")
  private Integer biQueueSize;

  @Comment(value = "The BI event batch chunk size. Default: 50")
  @Value("${agent.bimetrics.batchChunkSize:#{null}}")
  private Integer biBatchChunkSize;

  @Comment(value = "Indicates whether to enable Metrics service. Default: true")
  @Value("${agent.metricsLogging.enabled:#{null}}")
  private Boolean enableMetricsLogging;

  /**
   * The default of 60000ms computes metrics once a minute.
   */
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
   * MT mode lifts the requirement on agent.url.symphony and agent.podName and skips all URL
   * defaults.
   */
  @Value("${mt-mode: false}")
  private boolean isMt;

  /**
   * Primitive boolean with an inline default of false, so it is never null.
   * False unless scaas-mode is set.
   * This field is a primitive, so it cannot stay null like the others. It falls back to false when
   * scaas-mode is not set.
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

  @Generated
  @Builder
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
      // yields "//agent". The sessionauth and keyauth defaults below use the same host as
      // symphonyUrl, on port 8444.
      agentUrl = (URL) validator.addProperty("agent.url.agent", agentUrl, new URL(symphonyUrl + "/agent"))
          .getValueOrDefault();
      podUrl = (URL) validator.addProperty("agent.url.pod", podUrl, new URL(symphonyUrl + "/pod")).getValueOrDefault();
      sessionAuthUrl = (URL) validator.addProperty("agent.url.sessionauth", sessionAuthUrl,
          new URL(symphonyUrl.getProtocol(), symphonyUrl.getHost(), 8444, symphonyUrl.getPath() + "/sessionauth"))
          .getValueOrDefault();
      keyAuthUrl = (URL) validator.addProperty("agent.url.keyauth", keyAuthUrl,
          new URL(symphonyUrl.getProtocol(), symphonyUrl.getHost(), 8444, symphonyUrl.getPath() + "/keyauth"))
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

  // Rejects settings that only apply to a single-tenant Agent when running in MT mode.
  private void mtConfigurationChecks() {
    if (isMt) {
      if (symphonyUrl != null) {
        throw new IllegalStateException("symphonyUrl property should not be set for MT Agent");
      }
      if (agentUrl != null) {
        throw new IllegalStateException("agentUrl property should not be set for MT Agent");
      }
      if (podUrl != null) {
        throw new IllegalStateException("podUrl property should not be set for MT Agent");
      }
      if (sessionAuthUrl != null) {
        throw new IllegalStateException("sessionAuthUrl property should not be set for MT Agent");
      }
      if (keyAuthUrl != null) {
        throw new IllegalStateException("keyAuthUrl property should not be set for MT Agent");
      }
      if (keymanagerUrl != null) {
        throw new IllegalStateException("keymanagerUrl property should not be set for MT Agent");
      }
      if (loginUrl != null) {
        throw new IllegalStateException("loginUrl property should not be set for MT Agent");
      }
      if (registerUrl != null) {
        throw new IllegalStateException("registerUrl property should not be set for MT Agent");
      }
      if (Boolean.TRUE.equals(onPrem)) {
        throw new IllegalStateException("OnPrem cannot be set to true for MT Agent");
      }
      if (Boolean.TRUE.equals(this.enableMetricsLogging)) {
        throw new IllegalStateException("Metrics logging cannot be enabled for MT Agent");
      }
      if (Boolean.TRUE.equals(enableCloudLogger)) {
        throw new IllegalStateException("Cloud logger cannot be enabled for MT Agent");
      }
      if (Boolean.TRUE.equals(enableCloudMetrics)) {
        throw new IllegalStateException("Cloud metrics cannot be enabled for MT Agent");
      }
      if (agentCertFile != null || ceserviceCertFile != null) {
        throw new IllegalStateException("Certificate authentication cannot be used with MT Agent");
      }
    }
  }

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

  // The getters below decrypt an encrypted value on first read and keep the plain value.
  public String getCeserviceCertPwd() {
    // The null check runs first, so an unset property never reaches the encryption helper and the
    // getter returns null.
    if (ceserviceCertPwd != null && PropertyEncryptionHelper.isPropertyEncrypted(ceserviceCertPwd)) {
      // The decrypted value is written back to the field, so later calls find it no longer
      // encrypted and skip decryption. All six getters pass the same name,
      // "AGENT_CONFIG_PASSWORD", to the helper.
      ceserviceCertPwd = PropertyEncryptionHelper.decryptProperty(ceserviceCertPwd, "AGENT_CONFIG_PASSWORD");
    }
    return ceserviceCertPwd;
  }

  public String getAgentRsaContent() {
    if (agentRsaContent != null && PropertyEncryptionHelper.isPropertyEncrypted(agentRsaContent)) {
      agentRsaContent = PropertyEncryptionHelper.decryptProperty(agentRsaContent, "AGENT_CONFIG_PASSWORD");
    }
    return agentRsaContent;
  }

  public String getCeserviceRsaContent() {
    if (ceserviceRsaContent != null && PropertyEncryptionHelper.isPropertyEncrypted(ceserviceRsaContent)) {
      ceserviceRsaContent = PropertyEncryptionHelper.decryptProperty(ceserviceRsaContent, "AGENT_CONFIG_PASSWORD");
    }
    return ceserviceRsaContent;
  }
  public String getPodProxyPassword() {
    if (podProxyPassword != null && PropertyEncryptionHelper.isPropertyEncrypted(podProxyPassword)) {
      podProxyPassword = PropertyEncryptionHelper.decryptProperty(podProxyPassword, "AGENT_CONFIG_PASSWORD");
    }
    return podProxyPassword;
  }

  public String getKeymanagerProxyPassword() {
    if (keymanagerProxyPassword != null && PropertyEncryptionHelper.isPropertyEncrypted(keymanagerProxyPassword)) {
      keymanagerProxyPassword = PropertyEncryptionHelper.decryptProperty(keymanagerProxyPassword,
          "AGENT_CONFIG_PASSWORD");
    }
    return keymanagerProxyPassword;
  }

  public String getFirehoseProxyPassword() {
    if (firehoseProxyPassword != null && PropertyEncryptionHelper.isPropertyEncrypted(firehoseProxyPassword)) {
      firehoseProxyPassword = PropertyEncryptionHelper.decryptProperty(firehoseProxyPassword,
          "AGENT_CONFIG_PASSWORD");
    }
    return firehoseProxyPassword;
  }

  /**
   * Unlike the credential getters, this value is returned as injected, with no decryption step.
   */
  public boolean getIsScaas() {
    return isScaas;
  }

  public boolean isMt() {
    return isMt;
  }

  public boolean getIsMt() {
    return isMt;
  }

  public boolean isFirehoseDisabled() {
    return isFirehoseDisabled;
  }

  public boolean getIsFirehoseDisabled() {
    return isFirehoseDisabled;
  }

  public void setMt(boolean mt) {
    isMt = mt;
  }

  public void setFirehoseDisabled(boolean firehoseDisabled) {
    isFirehoseDisabled = firehoseDisabled;
  }

  public boolean isAgentServiceConfigured() {
    return Objects.nonNull(getAgentRsaContent())
        || Objects.nonNull(getAgentRsaFile())
        || Objects.nonNull(getAgentCertFile());
  }

  public boolean isCeServiceConfigured() {
    return Objects.nonNull(getCeserviceRsaContent())
        || Objects.nonNull(getCeserviceRsaFile())
        || Objects.nonNull(getCeserviceCertFile());
  }

  public boolean getKeyManagerHealthCheckEnabled() {
    return Boolean.TRUE.equals(keyManagerHealthCheckEnabled);
  }

  @Generated
  public static AgentConfigBuilder builder() {
    return new AgentConfigBuilder();
  }

  @Generated
  public AgentConfigBuilder toBuilder() {
    return new AgentConfigBuilder().podName(podName).podId(podId).onPrem(onPrem).symphonyUrl(symphonyUrl)
        .agentUrl(agentUrl).podUrl(podUrl).sessionAuthUrl(sessionAuthUrl).keyAuthUrl(keyAuthUrl)
        .keymanagerUrl(keymanagerUrl).loginUrl(loginUrl).registerUrl(registerUrl).datafeedUrl(datafeedUrl)
        .finrefUrl(finrefUrl).dlpUrl(dlpUrl).searchApiUrl(searchApiUrl)
        .symphonyElementsEnabled(symphonyElementsEnabled).mmlBetaFeaturesEnabled(mmlBetaFeaturesEnabled)
        .datahoseFilterRulesEnabled(datahoseFilterRulesEnabled)
        .disableDeprecatedEndpoints(disableDeprecatedEndpoints).agentCertFile(agentCertFile)
        .agentCertPwd(agentCertPwd).agentCertType(agentCertType).ceserviceCertFile(ceserviceCertFile)
        .ceserviceCertPwd(ceserviceCertPwd).ceserviceCertType(ceserviceCertType).agentRsaFile(agentRsaFile)
        .agentRsaContent(agentRsaContent).ceserviceRsaFile(ceserviceRsaFile)
        .ceserviceRsaContent(ceserviceRsaContent).podProxyUri(podProxyUri).podProxyUsername(podProxyUsername)
        .podProxyPassword(podProxyPassword).keymanagerProxyUri(keymanagerProxyUri)
        .keymanagerProxyUsername(keymanagerProxyUsername).keymanagerProxyPassword(keymanagerProxyPassword)
        .firehoseProxyUri(firehoseProxyUri).firehoseProxyUsername(firehoseProxyUsername)
        .firehoseProxyPassword(firehoseProxyPassword).enableCertAuthProxy(enableCertAuthProxy)
        .enableSessionCertAuthProxy(enableSessionCertAuthProxy).enableKmCertAuthProxy(enableKmCertAuthProxy)
        .enableCloudLogger(enableCloudLogger).cloudLoggerMaxPayloadSize(cloudLoggerMaxPayloadSize)
        .cloudLoggerFlushingInterval(cloudLoggerFlushingInterval)
        .cloudLoggerSinkMaxPayloadSize(cloudLoggerSinkMaxPayloadSize)
        .cloudLoggerSinkFlushingInterval(cloudLoggerSinkFlushingInterval).onPremLogLevel(onPremLogLevel)
        .onPremMaxPayloadSize(onPremMaxPayloadSize).onPremFlushingInterval(onPremFlushingInterval)
        .onPremSinkMaxPayloadSize(onPremSinkMaxPayloadSize)
        .onPremSinkFlushingInterval(onPremSinkFlushingInterval).onPremErrorLogLevel(onPremErrorLogLevel)
        .onPremErrorMaxPayloadSize(onPremErrorMaxPayloadSize)
        .onPremErrorFlushingInterval(onPremErrorFlushingInterval)
        .onPremErrorSinkMaxPayloadSize(onPremErrorSinkMaxPayloadSize)
        .onPremErrorSinkFlushingInterval(onPremErrorSinkFlushingInterval).enableCloudMetrics(enableCloudMetrics)
        .importThreadPoolSize(importThreadPoolSize)
        .attachmentUploadThreadsPoolSize(attachmentUploadThreadsPoolSize).sessionCacheSize(sessionCacheSize)
        .sessionCacheTtl(sessionCacheTtl).keyCacheSize(keyCacheSize).keyCacheTtl(keyCacheTtl)
        .sharedKeyCacheTtl(sharedKeyCacheTtl).datafeed2TokenCacheSize(datafeed2TokenCacheSize)
        .datafeed2TokenTtl(datafeed2TokenTtl).datafeed2PresenceThreadPoolSize(datafeed2PresenceThreadPoolSize)
        .firehosePollTimeoutMs(firehosePollTimeoutMs).maxFirehoseQueueSize(maxFirehoseQueueSize)
        .maxFirehosePerUser(maxFirehosePerUser).datafeedPollTimeoutMs(datafeedPollTimeoutMs)
        .maxDatafeedQueueSize(maxDatafeedQueueSize).maxDatafeedPerUser(maxDatafeedPerUser)
        .datafeedReadTimeout(datafeedReadTimeout).maxDatafeedInFlightRead(maxDatafeedInFlightRead)
        .clientMaxConnections(clientMaxConnections).clientMaxConnectionsPerRoute(clientMaxConnectionsPerRoute)
        .clientReadTimeout(clientReadTimeout).clientConnectTimeout(clientConnectTimeout)
        .clientConnectionRequestTimeout(clientConnectionRequestTimeout).clientSocketTimeout(clientSocketTimeout)
        .refreshAvailableAppFixedDelayInMillis(refreshAvailableAppFixedDelayInMillis)
        .refreshConnectivityStateFixedDelayInMillis(refreshConnectivityStateFixedDelayInMillis)
        .blastMessageStreamsLimit(blastMessageStreamsLimit)
        .agentRegistrationRetryInitialDelay(agentRegistrationRetryInitialDelay)
        .agentRegistrationRetryDelayMultiplier(agentRegistrationRetryDelayMultiplier)
        .agentRegistrationRetryTimeout(agentRegistrationRetryTimeout)
        .agentRegistrationRetryMaxAttempts(agentRegistrationRetryMaxAttempts)
        .agentTooManyRequestsRetries(agentTooManyRequestsRetries)
        .agentMessagingRetryInitialDelay(agentMessagingRetryInitialDelay)
        .agentMessagingRetryMaxDelay(agentMessagingRetryMaxDelay)
        .agentMessagingRetryDelayMultiplier(agentMessagingRetryDelayMultiplier)
        .dlpEnforceExpressionFiltering(dlpEnforceExpressionFiltering)
        .dlpEnforcePresentationMLExpressionFiltering(dlpEnforcePresentationMLExpressionFiltering)
        .dlpViolationSource(dlpViolationSource).bypassBImetrics(bypassBImetrics)
        .biFlushingInterval(biFlushingInterval).biQueueSize(biQueueSize).biBatchChunkSize(biBatchChunkSize)
        .enableMetricsLogging(enableMetricsLogging)
        .metricsLoggingIntervalInMillis(metricsLoggingIntervalInMillis)
        .bypassDf1ToDf2Bridge(bypassDf1ToDf2Bridge).isMt(isMt).isScaas(isScaas)
        .isFirehoseDisabled(isFirehoseDisabled).enableCryptoAPIV2(enableCryptoAPIV2)
        .keyManagerHealthCheckEnabled(keyManagerHealthCheckEnabled);
  }

  @Generated
  public String getPodName() {
    return podName;
  }

  @Generated
  public String getPodId() {
    return podId;
  }

  @Generated
  public Boolean getOnPrem() {
    return onPrem;
  }

  @Generated
  public URL getSymphonyUrl() {
    return symphonyUrl;
  }

  @Generated
  public URL getAgentUrl() {
    return agentUrl;
  }

  @Generated
  public URL getPodUrl() {
    return podUrl;
  }

  @Generated
  public URL getSessionAuthUrl() {
    return sessionAuthUrl;
  }

  @Generated
  public URL getKeyAuthUrl() {
    return keyAuthUrl;
  }

  @Generated
  public URL getKeymanagerUrl() {
    return keymanagerUrl;
  }

  @Generated
  public URL getLoginUrl() {
    return loginUrl;
  }

  @Generated
  public URL getRegisterUrl() {
    return registerUrl;
  }

  @Generated
  public URL getDatafeedUrl() {
    return datafeedUrl;
  }

  @Generated
  public URL getFinrefUrl() {
    return finrefUrl;
  }

  @Generated
  public URL getDlpUrl() {
    return dlpUrl;
  }

  @Generated
  public URL getSearchApiUrl() {
    return searchApiUrl;
  }

  @Generated
  public Boolean getSymphonyElementsEnabled() {
    return symphonyElementsEnabled;
  }

  @Generated
  public Boolean getMmlBetaFeaturesEnabled() {
    return mmlBetaFeaturesEnabled;
  }

  @Generated
  public Boolean getDatahoseFilterRulesEnabled() {
    return datahoseFilterRulesEnabled;
  }

  @Generated
  public Boolean getDisableDeprecatedEndpoints() {
    return disableDeprecatedEndpoints;
  }

  @Generated
  public String getAgentCertFile() {
    return agentCertFile;
  }

  @Generated
  public String getAgentCertType() {
    return agentCertType;
  }

  @Generated
  public String getCeserviceCertFile() {
    return ceserviceCertFile;
  }

  @Generated
  public String getCeserviceCertType() {
    return ceserviceCertType;
  }

  @Generated
  public String getAgentRsaFile() {
    return agentRsaFile;
  }

  @Generated
  public String getCeserviceRsaFile() {
    return ceserviceRsaFile;
  }

  @Generated
  public URI getPodProxyUri() {
    return podProxyUri;
  }

  @Generated
  public String getPodProxyUsername() {
    return podProxyUsername;
  }

  @Generated
  public URI getKeymanagerProxyUri() {
    return keymanagerProxyUri;
  }

  @Generated
  public String getKeymanagerProxyUsername() {
    return keymanagerProxyUsername;
  }

  @Generated
  public URI getFirehoseProxyUri() {
    return firehoseProxyUri;
  }

  @Generated
  public String getFirehoseProxyUsername() {
    return firehoseProxyUsername;
  }

  @Generated
  public Boolean getEnableCertAuthProxy() {
    return enableCertAuthProxy;
  }

  @Generated
  public Boolean getEnableSessionCertAuthProxy() {
    return enableSessionCertAuthProxy;
  }

  @Generated
  public Boolean getEnableKmCertAuthProxy() {
    return enableKmCertAuthProxy;
  }

  @Generated
  public Boolean getEnableCloudLogger() {
    return enableCloudLogger;
  }

  @Generated
  public Integer getCloudLoggerMaxPayloadSize() {
    return cloudLoggerMaxPayloadSize;
  }

  @Generated
  public Integer getCloudLoggerFlushingInterval() {
    return cloudLoggerFlushingInterval;
  }

  @Generated
  public Integer getCloudLoggerSinkMaxPayloadSize() {
    return cloudLoggerSinkMaxPayloadSize;
  }

  @Generated
  public Integer getCloudLoggerSinkFlushingInterval() {
    return cloudLoggerSinkFlushingInterval;
  }

  @Generated
  public String getOnPremLogLevel() {
    return onPremLogLevel;
  }

  @Generated
  public Integer getOnPremMaxPayloadSize() {
    return onPremMaxPayloadSize;
  }

  @Generated
  public Integer getOnPremFlushingInterval() {
    return onPremFlushingInterval;
  }

  @Generated
  public Integer getOnPremSinkMaxPayloadSize() {
    return onPremSinkMaxPayloadSize;
  }

  @Generated
  public Integer getOnPremSinkFlushingInterval() {
    return onPremSinkFlushingInterval;
  }

  @Generated
  public String getOnPremErrorLogLevel() {
    return onPremErrorLogLevel;
  }

  @Generated
  public Integer getOnPremErrorMaxPayloadSize() {
    return onPremErrorMaxPayloadSize;
  }

  @Generated
  public Integer getOnPremErrorFlushingInterval() {
    return onPremErrorFlushingInterval;
  }

  @Generated
  public Integer getOnPremErrorSinkMaxPayloadSize() {
    return onPremErrorSinkMaxPayloadSize;
  }

  @Generated
  public Integer getOnPremErrorSinkFlushingInterval() {
    return onPremErrorSinkFlushingInterval;
  }

  @Generated
  public Boolean getEnableCloudMetrics() {
    return enableCloudMetrics;
  }

  @Generated
  public Integer getImportThreadPoolSize() {
    return importThreadPoolSize;
  }

  @Generated
  public Integer getAttachmentUploadThreadsPoolSize() {
    return attachmentUploadThreadsPoolSize;
  }

  @Generated
  public Integer getSessionCacheSize() {
    return sessionCacheSize;
  }

  @Generated
  public Integer getSessionCacheTtl() {
    return sessionCacheTtl;
  }

  @Generated
  public Integer getKeyCacheSize() {
    return keyCacheSize;
  }

  @Generated
  public Integer getKeyCacheTtl() {
    return keyCacheTtl;
  }

  @Generated
  public Integer getSharedKeyCacheTtl() {
    return sharedKeyCacheTtl;
  }

  @Generated
  public Integer getDatafeed2TokenCacheSize() {
    return datafeed2TokenCacheSize;
  }

  @Generated
  public Integer getDatafeed2TokenTtl() {
    return datafeed2TokenTtl;
  }

  @Generated
  public Integer getDatafeed2PresenceThreadPoolSize() {
    return datafeed2PresenceThreadPoolSize;
  }

  @Generated
  public Integer getFirehosePollTimeoutMs() {
    return firehosePollTimeoutMs;
  }

  @Generated
  public Integer getMaxFirehoseQueueSize() {
    return maxFirehoseQueueSize;
  }

  @Generated
  public Integer getMaxFirehosePerUser() {
    return maxFirehosePerUser;
  }

  @Generated
  public Integer getDatafeedPollTimeoutMs() {
    return datafeedPollTimeoutMs;
  }

  @Generated
  public Integer getMaxDatafeedQueueSize() {
    return maxDatafeedQueueSize;
  }

  @Generated
  public Integer getMaxDatafeedPerUser() {
    return maxDatafeedPerUser;
  }

  /**
  * The result may be null. Compare it as "constant".equals(getDlpViolationSource()) so a
  * missing value does not throw.
  */
  public String getDlpViolationSource() {
    return dlpViolationSource;
  }

  /**
  * This returns a Boolean rather than a boolean, so an unset value comes back as null. A test
  * like if (getBypassBImetrics()) unboxes it and throws NullPointerException, while
  * Boolean.TRUE.equals(getBypassBImetrics()) treats null as false.
  */
  public Boolean getBypassBImetrics() {
    return bypassBImetrics;
  }

  /**
  * This is a boxed Long that may be null. Passing it straight to an API that takes a primitive
  * long unboxes it and throws NullPointerException, so the caller has to choose a fallback
  * first.
  */
  public Long getBiFlushingInterval() {
    return biFlushingInterval;
  }

  /**
  * The queue size is returned unchecked. If it is handed to an ArrayBlockingQueue or
  * LinkedBlockingQueue constructor, a value below 1 makes that constructor throw
  * IllegalArgumentException.
  */
  public Integer getBiQueueSize() {
    return biQueueSize;
  }

  /**
  * No lower bound is enforced here. A caller that splits a batch by this size must guard
  * against zero and null. For example, 250 items with a chunk size of 100 gives ceil(250 / 100)
  * = 3 chunks.
  */
  public Integer getBiBatchChunkSize() {
    return biBatchChunkSize;
  }

  /**
  * This has the same null rule as the other Boolean getters. Compare with Boolean.TRUE instead
  * of unboxing.
  */
  public Boolean getEnableMetricsLogging() {
    return enableMetricsLogging;
  }

  /**
  * The value is returned with no unit conversion, so it is already in milliseconds. For
  * example, 60000 means one minute between logging runs.
  */
  public Long getMetricsLoggingIntervalInMillis() {
    return metricsLoggingIntervalInMillis;
  }

  /**
  * This is a Boolean that may be null. Unboxing it directly throws NullPointerException when it
  * is unset.
  */
  public Boolean getBypassDf1ToDf2Bridge() {
    return bypassDf1ToDf2Bridge;
  }

  /**
  * This is a Boolean that may be null, so use Boolean.TRUE.equals(...) for a null-tolerant
  * check.
  */
  public Boolean getEnableCryptoAPIV2() {
    return enableCryptoAPIV2;
  }

  public void setPodName(String podName) {
    this.podName = podName;
  }

  public void setPodId(String podId) {
    this.podId = podId;
  }

  public void setOnPrem(Boolean onPrem) {
    this.onPrem = onPrem;
  }

  /**
  * Only the reference is stored here, and nothing checks that the URL is reachable or uses an
  * expected scheme.
  */
  public void setSymphonyUrl(URL symphonyUrl) {
    this.symphonyUrl = symphonyUrl;
  }

  public void setAgentUrl(URL agentUrl) {
    this.agentUrl = agentUrl;
  }

  public void setPodUrl(URL podUrl) {
    this.podUrl = podUrl;
  }

  public void setSessionAuthUrl(URL sessionAuthUrl) {
    this.sessionAuthUrl = sessionAuthUrl;
  }

  public void setKeyAuthUrl(URL keyAuthUrl) {
    this.keyAuthUrl = keyAuthUrl;
  }

  public void setKeymanagerUrl(URL keymanagerUrl) {
    this.keymanagerUrl = keymanagerUrl;
  }

  public void setLoginUrl(URL loginUrl) {
    this.loginUrl = loginUrl;
  }

  public void setRegisterUrl(URL registerUrl) {
    this.registerUrl = registerUrl;
  }

  public void setDatafeedUrl(URL datafeedUrl) {
    this.datafeedUrl = datafeedUrl;
  }

  public void setFinrefUrl(URL finrefUrl) {
    this.finrefUrl = finrefUrl;
  }

  public void setDlpUrl(URL dlpUrl) {
    this.dlpUrl = dlpUrl;
  }

  public void setSearchApiUrl(URL searchApiUrl) {
    this.searchApiUrl = searchApiUrl;
  }

  public void setSymphonyElementsEnabled(Boolean symphonyElementsEnabled) {
    this.symphonyElementsEnabled = symphonyElementsEnabled;
  }

  public void setMmlBetaFeaturesEnabled(Boolean mmlBetaFeaturesEnabled) {
    this.mmlBetaFeaturesEnabled = mmlBetaFeaturesEnabled;
  }

  public void setDatahoseFilterRulesEnabled(Boolean datahoseFilterRulesEnabled) {
    this.datahoseFilterRulesEnabled = datahoseFilterRulesEnabled;
  }

  public void setDisableDeprecatedEndpoints(Boolean disableDeprecatedEndpoints) {
    this.disableDeprecatedEndpoints = disableDeprecatedEndpoints;
  }

  public void setAgentCertFile(String agentCertFile) {
    this.agentCertFile = agentCertFile;
  }

  /**
  * The password is kept as the String reference passed in. No copy is made and the value is not
  * checked.
  */
  public void setAgentCertPwd(String agentCertPwd) {
    this.agentCertPwd = agentCertPwd;
  }

  public void setAgentCertType(String agentCertType) {
    this.agentCertType = agentCertType;
  }

  public void setCeserviceCertFile(String ceserviceCertFile) {
    this.ceserviceCertFile = ceserviceCertFile;
  }

  public void setCeserviceCertPwd(String ceserviceCertPwd) {
    this.ceserviceCertPwd = ceserviceCertPwd;
  }

  public void setCeserviceCertType(String ceserviceCertType) {
    this.ceserviceCertType = ceserviceCertType;
  }

  public void setAgentRsaFile(String agentRsaFile) {
    this.agentRsaFile = agentRsaFile;
  }

  public void setAgentRsaContent(String agentRsaContent) {
    this.agentRsaContent = agentRsaContent;
  }

  public void setCeserviceRsaFile(String ceserviceRsaFile) {
    this.ceserviceRsaFile = ceserviceRsaFile;
  }

  public void setCeserviceRsaContent(String ceserviceRsaContent) {
    this.ceserviceRsaContent = ceserviceRsaContent;
  }

  /**
  * Proxy settings take java.net.URI while endpoint settings take java.net.URL. Moving between
  * them fails at the point of conversion: URI.toURL() throws IllegalArgumentException for a
  * relative URI and MalformedURLException for an unknown scheme, and URL.toURI() throws
  * URISyntaxException for strings URI rejects.
  */
  public void setPodProxyUri(URI podProxyUri) {
    this.podProxyUri = podProxyUri;
  }

  public void setPodProxyUsername(String podProxyUsername) {
    this.podProxyUsername = podProxyUsername;
  }

  public void setPodProxyPassword(String podProxyPassword) {
    this.podProxyPassword = podProxyPassword;
  }

  public void setKeymanagerProxyUri(URI keymanagerProxyUri) {
    this.keymanagerProxyUri = keymanagerProxyUri;
  }

  public void setKeymanagerProxyUsername(String keymanagerProxyUsername) {
    this.keymanagerProxyUsername = keymanagerProxyUsername;
  }

  public void setKeymanagerProxyPassword(String keymanagerProxyPassword) {
    this.keymanagerProxyPassword = keymanagerProxyPassword;
  }

  public void setFirehoseProxyUri(URI firehoseProxyUri) {
    this.firehoseProxyUri = firehoseProxyUri;
  }

  public void setFirehoseProxyUsername(String firehoseProxyUsername) {
    this.firehoseProxyUsername = firehoseProxyUsername;
  }

  public void setFirehoseProxyPassword(String firehoseProxyPassword) {
    this.firehoseProxyPassword = firehoseProxyPassword;
  }

  /**
  * Each of the three cert-auth proxy flags is set independently. Setting one leaves the others
  * unchanged, including when it is null.
  */
  public void setEnableCertAuthProxy(Boolean enableCertAuthProxy) {
    this.enableCertAuthProxy = enableCertAuthProxy;
  }

  public void setEnableSessionCertAuthProxy(Boolean enableSessionCertAuthProxy) {
    this.enableSessionCertAuthProxy = enableSessionCertAuthProxy;
  }

  public void setEnableKmCertAuthProxy(Boolean enableKmCertAuthProxy) {
    this.enableKmCertAuthProxy = enableKmCertAuthProxy;
  }

  public void setEnableCloudLogger(Boolean enableCloudLogger) {
    this.enableCloudLogger = enableCloudLogger;
  }

  /**
  * Payload sizes and flushing intervals are stored without bounds. A zero or negative value
  * reaches its consumer as is.
  */
  public void setCloudLoggerMaxPayloadSize(Integer cloudLoggerMaxPayloadSize) {
    this.cloudLoggerMaxPayloadSize = cloudLoggerMaxPayloadSize;
  }

  public void setCloudLoggerFlushingInterval(Integer cloudLoggerFlushingInterval) {
    this.cloudLoggerFlushingInterval = cloudLoggerFlushingInterval;
  }

  public void setCloudLoggerSinkMaxPayloadSize(Integer cloudLoggerSinkMaxPayloadSize) {
    this.cloudLoggerSinkMaxPayloadSize = cloudLoggerSinkMaxPayloadSize;
  }

  public void setCloudLoggerSinkFlushingInterval(Integer cloudLoggerSinkFlushingInterval) {
    this.cloudLoggerSinkFlushingInterval = cloudLoggerSinkFlushingInterval;
  }

  public void setOnPremLogLevel(String onPremLogLevel) {
    this.onPremLogLevel = onPremLogLevel;
  }

  public void setOnPremMaxPayloadSize(Integer onPremMaxPayloadSize) {
    this.onPremMaxPayloadSize = onPremMaxPayloadSize;
  }

  public void setOnPremFlushingInterval(Integer onPremFlushingInterval) {
    this.onPremFlushingInterval = onPremFlushingInterval;
  }

  public void setOnPremSinkMaxPayloadSize(Integer onPremSinkMaxPayloadSize) {
    this.onPremSinkMaxPayloadSize = onPremSinkMaxPayloadSize;
  }

  public void setOnPremSinkFlushingInterval(Integer onPremSinkFlushingInterval) {
    this.onPremSinkFlushingInterval = onPremSinkFlushingInterval;
  }

  public void setOnPremErrorLogLevel(String onPremErrorLogLevel) {
    this.onPremErrorLogLevel = onPremErrorLogLevel;
  }

  public void setOnPremErrorMaxPayloadSize(Integer onPremErrorMaxPayloadSize) {
    this.onPremErrorMaxPayloadSize = onPremErrorMaxPayloadSize;
  }

  public void setOnPremErrorFlushingInterval(Integer onPremErrorFlushingInterval) {
    this.onPremErrorFlushingInterval = onPremErrorFlushingInterval;
  }

  public void setOnPremErrorSinkMaxPayloadSize(Integer onPremErrorSinkMaxPayloadSize) {
    this.onPremErrorSinkMaxPayloadSize = onPremErrorSinkMaxPayloadSize;
  }

  public void setOnPremErrorSinkFlushingInterval(Integer onPremErrorSinkFlushingInterval) {
    this.onPremErrorSinkFlushingInterval = onPremErrorSinkFlushingInterval;
  }

  public void setEnableCloudMetrics(Boolean enableCloudMetrics) {
    this.enableCloudMetrics = enableCloudMetrics;
  }

  /**
  * The import pool size follows the same rule as other pool sizes: it must be at least 1 if it
  * is used to build a fixed thread pool.
  */
  public void setImportThreadPoolSize(Integer importThreadPoolSize) {
    this.importThreadPoolSize = importThreadPoolSize;
  }

  public void setAttachmentUploadThreadsPoolSize(Integer attachmentUploadThreadsPoolSize) {
    this.attachmentUploadThreadsPoolSize = attachmentUploadThreadsPoolSize;
  }

  /**
  * Cache sizes and TTLs are not checked against each other or against zero. Null is stored as
  * given.
  */
  public void setSessionCacheSize(Integer sessionCacheSize) {
    this.sessionCacheSize = sessionCacheSize;
  }

  public void setSessionCacheTtl(Integer sessionCacheTtl) {
    this.sessionCacheTtl = sessionCacheTtl;
  }

  public void setKeyCacheSize(Integer keyCacheSize) {
    this.keyCacheSize = keyCacheSize;
  }

  public void setKeyCacheTtl(Integer keyCacheTtl) {
    this.keyCacheTtl = keyCacheTtl;
  }

  public void setSharedKeyCacheTtl(Integer sharedKeyCacheTtl) {
    this.sharedKeyCacheTtl = sharedKeyCacheTtl;
  }

  public void setDatafeed2TokenCacheSize(Integer datafeed2TokenCacheSize) {
    this.datafeed2TokenCacheSize = datafeed2TokenCacheSize;
  }

  public void setDatafeed2TokenTtl(Integer datafeed2TokenTtl) {
    this.datafeed2TokenTtl = datafeed2TokenTtl;
  }

  /**
  * The thread pool size is stored unchecked. Executors.newFixedThreadPool throws
  * IllegalArgumentException for a value below 1, and unboxing null throws NullPointerException.
  */
  public void setDatafeed2PresenceThreadPoolSize(Integer datafeed2PresenceThreadPoolSize) {
    this.datafeed2PresenceThreadPoolSize = datafeed2PresenceThreadPoolSize;
  }

  /**
  * The poll timeout is an Integer count of milliseconds, so the largest value it can hold is
  * 2147483647 ms, about 24.8 days. Larger settings cannot be represented here.
  */
  public void setFirehosePollTimeoutMs(Integer firehosePollTimeoutMs) {
    this.firehosePollTimeoutMs = firehosePollTimeoutMs;
  }

  /**
  * The queue limit is stored unchecked, so the same rule applies as for other queue sizes:
  * values below 1 are rejected by the standard bounded queues.
  */
  public void setMaxFirehoseQueueSize(Integer maxFirehoseQueueSize) {
    this.maxFirehoseQueueSize = maxFirehoseQueueSize;
  }

  /**
  * The per-user limit is independent of the queue size. Nothing here keeps it at or below
  * maxFirehoseQueueSize.
  */
  public void setMaxFirehosePerUser(Integer maxFirehosePerUser) {
    this.maxFirehosePerUser = maxFirehosePerUser;
  }

  /**
  * This is the same millisecond Integer as the firehose poll timeout, with the same 2147483647
  * ms (about 24.8 days) ceiling. Null is stored as given.
  */
  public void setDatafeedPollTimeoutMs(Integer datafeedPollTimeoutMs) {
    this.datafeedPollTimeoutMs = datafeedPollTimeoutMs;
  }

  public void setMaxDatafeedQueueSize(Integer maxDatafeedQueueSize) {
    this.maxDatafeedQueueSize = maxDatafeedQueueSize;
  }

  /**
  * The per-user limit is stored without comparison to maxDatafeedQueueSize. Zero and negative
  * values are kept as passed.
  */
  public void setMaxDatafeedPerUser(Integer maxDatafeedPerUser) {
    this.maxDatafeedPerUser = maxDatafeedPerUser;
  }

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

  @Override
  @Generated
  public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof AgentConfig)) return false;
    final AgentConfig other = (AgentConfig) o;
    if (!other.canEqual((Object) this)) return false;
    if (this.isMt() != other.isMt()) return false;
    if (this.getIsScaas() != other.getIsScaas()) return false;
    if (this.getIsFirehoseDisabled() != other.getIsFirehoseDisabled()) return false;
    final Object this$onPrem = this.getOnPrem();
    final Object other$onPrem = other.getOnPrem();
    if (this$onPrem == null ? other$onPrem != null : !this$onPrem.equals((Object) other$onPrem)) return false;
    final Object this$symphonyElementsEnabled = this.getSymphonyElementsEnabled();
    final Object other$symphonyElementsEnabled = other.getSymphonyElementsEnabled();
    if (this$symphonyElementsEnabled == null ? other$symphonyElementsEnabled != null : !this$symphonyElementsEnabled.equals((Object) other$symphonyElementsEnabled))
      return false;
    final Object this$mmlBetaFeaturesEnabled = this.getMmlBetaFeaturesEnabled();
    final Object other$mmlBetaFeaturesEnabled = other.getMmlBetaFeaturesEnabled();
    if (this$mmlBetaFeaturesEnabled == null ? other$mmlBetaFeaturesEnabled != null : !this$mmlBetaFeaturesEnabled.equals((Object) other$mmlBetaFeaturesEnabled))
      return false;
    final Object this$datahoseFilterRulesEnabled = this.getDatahoseFilterRulesEnabled();
    final Object other$datahoseFilterRulesEnabled = other.getDatahoseFilterRulesEnabled();
    if (this$datahoseFilterRulesEnabled == null ? other$datahoseFilterRulesEnabled != null : !this$datahoseFilterRulesEnabled.equals((Object) other$datahoseFilterRulesEnabled))
      return false;
    final Object this$disableDeprecatedEndpoints = this.getDisableDeprecatedEndpoints();
    final Object other$disableDeprecatedEndpoints = other.getDisableDeprecatedEndpoints();
    if (this$disableDeprecatedEndpoints == null ? other$disableDeprecatedEndpoints != null : !this$disableDeprecatedEndpoints.equals((Object) other$disableDeprecatedEndpoints))
      return false;
    final Object this$enableCertAuthProxy = this.getEnableCertAuthProxy();
    final Object other$enableCertAuthProxy = other.getEnableCertAuthProxy();
    if (this$enableCertAuthProxy == null ? other$enableCertAuthProxy != null : !this$enableCertAuthProxy.equals((Object) other$enableCertAuthProxy))
      return false;
    final Object this$enableSessionCertAuthProxy = this.getEnableSessionCertAuthProxy();
    final Object other$enableSessionCertAuthProxy = other.getEnableSessionCertAuthProxy();
    if (this$enableSessionCertAuthProxy == null ? other$enableSessionCertAuthProxy != null : !this$enableSessionCertAuthProxy.equals((Object) other$enableSessionCertAuthProxy))
      return false;
    final Object this$enableKmCertAuthProxy = this.getEnableKmCertAuthProxy();
    final Object other$enableKmCertAuthProxy = other.getEnableKmCertAuthProxy();
    if (this$enableKmCertAuthProxy == null ? other$enableKmCertAuthProxy != null : !this$enableKmCertAuthProxy.equals((Object) other$enableKmCertAuthProxy))
      return false;
    final Object this$enableCloudLogger = this.getEnableCloudLogger();
    final Object other$enableCloudLogger = other.getEnableCloudLogger();
    if (this$enableCloudLogger == null ? other$enableCloudLogger != null : !this$enableCloudLogger.equals((Object) other$enableCloudLogger))
      return false;
    final Object this$cloudLoggerMaxPayloadSize = this.getCloudLoggerMaxPayloadSize();
    final Object other$cloudLoggerMaxPayloadSize = other.getCloudLoggerMaxPayloadSize();
    if (this$cloudLoggerMaxPayloadSize == null ? other$cloudLoggerMaxPayloadSize != null : !this$cloudLoggerMaxPayloadSize.equals((Object) other$cloudLoggerMaxPayloadSize))
      return false;
    final Object this$cloudLoggerFlushingInterval = this.getCloudLoggerFlushingInterval();
    final Object other$cloudLoggerFlushingInterval = other.getCloudLoggerFlushingInterval();
    if (this$cloudLoggerFlushingInterval == null ? other$cloudLoggerFlushingInterval != null : !this$cloudLoggerFlushingInterval.equals((Object) other$cloudLoggerFlushingInterval))
      return false;
    final Object this$cloudLoggerSinkMaxPayloadSize = this.getCloudLoggerSinkMaxPayloadSize();
    final Object other$cloudLoggerSinkMaxPayloadSize = other.getCloudLoggerSinkMaxPayloadSize();
    if (this$cloudLoggerSinkMaxPayloadSize == null ? other$cloudLoggerSinkMaxPayloadSize != null : !this$cloudLoggerSinkMaxPayloadSize.equals((Object) other$cloudLoggerSinkMaxPayloadSize))
      return false;
    final Object this$cloudLoggerSinkFlushingInterval = this.getCloudLoggerSinkFlushingInterval();
    final Object other$cloudLoggerSinkFlushingInterval = other.getCloudLoggerSinkFlushingInterval();
    if (this$cloudLoggerSinkFlushingInterval == null ? other$cloudLoggerSinkFlushingInterval != null : !this$cloudLoggerSinkFlushingInterval.equals((Object) other$cloudLoggerSinkFlushingInterval))
      return false;
    final Object this$onPremMaxPayloadSize = this.getOnPremMaxPayloadSize();
    final Object other$onPremMaxPayloadSize = other.getOnPremMaxPayloadSize();
    if (this$onPremMaxPayloadSize == null ? other$onPremMaxPayloadSize != null : !this$onPremMaxPayloadSize.equals((Object) other$onPremMaxPayloadSize))
      return false;
    final Object this$onPremFlushingInterval = this.getOnPremFlushingInterval();
    final Object other$onPremFlushingInterval = other.getOnPremFlushingInterval();
    if (this$onPremFlushingInterval == null ? other$onPremFlushingInterval != null : !this$onPremFlushingInterval.equals((Object) other$onPremFlushingInterval))
      return false;
    final Object this$onPremSinkMaxPayloadSize = this.getOnPremSinkMaxPayloadSize();
    final Object other$onPremSinkMaxPayloadSize = other.getOnPremSinkMaxPayloadSize();
    if (this$onPremSinkMaxPayloadSize == null ? other$onPremSinkMaxPayloadSize != null : !this$onPremSinkMaxPayloadSize.equals((Object) other$onPremSinkMaxPayloadSize))
      return false;
    final Object this$onPremSinkFlushingInterval = this.getOnPremSinkFlushingInterval();
    final Object other$onPremSinkFlushingInterval = other.getOnPremSinkFlushingInterval();
    if (this$onPremSinkFlushingInterval == null ? other$onPremSinkFlushingInterval != null : !this$onPremSinkFlushingInterval.equals((Object) other$onPremSinkFlushingInterval))
      return false;
    final Object this$onPremErrorMaxPayloadSize = this.getOnPremErrorMaxPayloadSize();
    final Object other$onPremErrorMaxPayloadSize = other.getOnPremErrorMaxPayloadSize();
    if (this$onPremErrorMaxPayloadSize == null ? other$onPremErrorMaxPayloadSize != null : !this$onPremErrorMaxPayloadSize.equals((Object) other$onPremErrorMaxPayloadSize))
      return false;
    final Object this$onPremErrorFlushingInterval = this.getOnPremErrorFlushingInterval();
    final Object other$onPremErrorFlushingInterval = other.getOnPremErrorFlushingInterval();
    if (this$onPremErrorFlushingInterval == null ? other$onPremErrorFlushingInterval != null : !this$onPremErrorFlushingInterval.equals((Object) other$onPremErrorFlushingInterval))
      return false;
    final Object this$onPremErrorSinkMaxPayloadSize = this.getOnPremErrorSinkMaxPayloadSize();
    final Object other$onPremErrorSinkMaxPayloadSize = other.getOnPremErrorSinkMaxPayloadSize();
    if (this$onPremErrorSinkMaxPayloadSize == null ? other$onPremErrorSinkMaxPayloadSize != null : !this$onPremErrorSinkMaxPayloadSize.equals((Object) other$onPremErrorSinkMaxPayloadSize))
      return false;
    final Object this$onPremErrorSinkFlushingInterval = this.getOnPremErrorSinkFlushingInterval();
    final Object other$onPremErrorSinkFlushingInterval = other.getOnPremErrorSinkFlushingInterval();
    if (this$onPremErrorSinkFlushingInterval == null ? other$onPremErrorSinkFlushingInterval != null : !this$onPremErrorSinkFlushingInterval.equals((Object) other$onPremErrorSinkFlushingInterval))
      return false;
    final Object this$enableCloudMetrics = this.getEnableCloudMetrics();
    final Object other$enableCloudMetrics = other.getEnableCloudMetrics();
    if (this$enableCloudMetrics == null ? other$enableCloudMetrics != null : !this$enableCloudMetrics.equals((Object) other$enableCloudMetrics))
      return false;
    final Object this$importThreadPoolSize = this.getImportThreadPoolSize();
    final Object other$importThreadPoolSize = other.getImportThreadPoolSize();
    if (this$importThreadPoolSize == null ? other$importThreadPoolSize != null : !this$importThreadPoolSize.equals((Object) other$importThreadPoolSize))
      return false;
    final Object this$attachmentUploadThreadsPoolSize = this.getAttachmentUploadThreadsPoolSize();
    final Object other$attachmentUploadThreadsPoolSize = other.getAttachmentUploadThreadsPoolSize();
    if (this$attachmentUploadThreadsPoolSize == null ? other$attachmentUploadThreadsPoolSize != null : !this$attachmentUploadThreadsPoolSize.equals((Object) other$attachmentUploadThreadsPoolSize))
      return false;
    final Object this$sessionCacheSize = this.getSessionCacheSize();
    final Object other$sessionCacheSize = other.getSessionCacheSize();
    if (this$sessionCacheSize == null ? other$sessionCacheSize != null : !this$sessionCacheSize.equals((Object) other$sessionCacheSize))
      return false;
    final Object this$sessionCacheTtl = this.getSessionCacheTtl();
    final Object other$sessionCacheTtl = other.getSessionCacheTtl();
    if (this$sessionCacheTtl == null ? other$sessionCacheTtl != null : !this$sessionCacheTtl.equals((Object) other$sessionCacheTtl))
      return false;
    final Object this$keyCacheSize = this.getKeyCacheSize();
    final Object other$keyCacheSize = other.getKeyCacheSize();
    if (this$keyCacheSize == null ? other$keyCacheSize != null : !this$keyCacheSize.equals((Object) other$keyCacheSize))
      return false;
    final Object this$keyCacheTtl = this.getKeyCacheTtl();
    final Object other$keyCacheTtl = other.getKeyCacheTtl();
    if (this$keyCacheTtl == null ? other$keyCacheTtl != null : !this$keyCacheTtl.equals((Object) other$keyCacheTtl))
      return false;
    final Object this$sharedKeyCacheTtl = this.getSharedKeyCacheTtl();
    final Object other$sharedKeyCacheTtl = other.getSharedKeyCacheTtl();
    if (this$sharedKeyCacheTtl == null ? other$sharedKeyCacheTtl != null : !this$sharedKeyCacheTtl.equals((Object) other$sharedKeyCacheTtl))
      return false;
    final Object this$datafeed2TokenCacheSize = this.getDatafeed2TokenCacheSize();
    final Object other$datafeed2TokenCacheSize = other.getDatafeed2TokenCacheSize();
    if (this$datafeed2TokenCacheSize == null ? other$datafeed2TokenCacheSize != null : !this$datafeed2TokenCacheSize.equals((Object) other$datafeed2TokenCacheSize))
      return false;
    final Object this$datafeed2TokenTtl = this.getDatafeed2TokenTtl();
    final Object other$datafeed2TokenTtl = other.getDatafeed2TokenTtl();
    if (this$datafeed2TokenTtl == null ? other$datafeed2TokenTtl != null : !this$datafeed2TokenTtl.equals((Object) other$datafeed2TokenTtl))
      return false;
    final Object this$datafeed2PresenceThreadPoolSize = this.getDatafeed2PresenceThreadPoolSize();
    final Object other$datafeed2PresenceThreadPoolSize = other.getDatafeed2PresenceThreadPoolSize();
    if (this$datafeed2PresenceThreadPoolSize == null ? other$datafeed2PresenceThreadPoolSize != null : !this$datafeed2PresenceThreadPoolSize.equals((Object) other$datafeed2PresenceThreadPoolSize))
      return false;
    final Object this$firehosePollTimeoutMs = this.getFirehosePollTimeoutMs();
    final Object other$firehosePollTimeoutMs = other.getFirehosePollTimeoutMs();
    if (this$firehosePollTimeoutMs == null ? other$firehosePollTimeoutMs != null : !this$firehosePollTimeoutMs.equals((Object) other$firehosePollTimeoutMs))
      return false;
    final Object this$maxFirehoseQueueSize = this.getMaxFirehoseQueueSize();
    final Object other$maxFirehoseQueueSize = other.getMaxFirehoseQueueSize();
    if (this$maxFirehoseQueueSize == null ? other$maxFirehoseQueueSize != null : !this$maxFirehoseQueueSize.equals((Object) other$maxFirehoseQueueSize))
      return false;
    final Object this$maxFirehosePerUser = this.getMaxFirehosePerUser();
    final Object other$maxFirehosePerUser = other.getMaxFirehosePerUser();
    if (this$maxFirehosePerUser == null ? other$maxFirehosePerUser != null : !this$maxFirehosePerUser.equals((Object) other$maxFirehosePerUser))
      return false;
    final Object this$datafeedPollTimeoutMs = this.getDatafeedPollTimeoutMs();
    final Object other$datafeedPollTimeoutMs = other.getDatafeedPollTimeoutMs();
    if (this$datafeedPollTimeoutMs == null ? other$datafeedPollTimeoutMs != null : !this$datafeedPollTimeoutMs.equals((Object) other$datafeedPollTimeoutMs))
      return false;
    final Object this$maxDatafeedQueueSize = this.getMaxDatafeedQueueSize();
    final Object other$maxDatafeedQueueSize = other.getMaxDatafeedQueueSize();
    if (this$maxDatafeedQueueSize == null ? other$maxDatafeedQueueSize != null : !this$maxDatafeedQueueSize.equals((Object) other$maxDatafeedQueueSize))
      return false;
    final Object this$maxDatafeedPerUser = this.getMaxDatafeedPerUser();
    final Object other$maxDatafeedPerUser = other.getMaxDatafeedPerUser();
    if (this$maxDatafeedPerUser == null ? other$maxDatafeedPerUser != null : !this$maxDatafeedPerUser.equals((Object) other$maxDatafeedPerUser))
      return false;
    final Object this$datafeedReadTimeout = this.getDatafeedReadTimeout();
    final Object other$datafeedReadTimeout = other.getDatafeedReadTimeout();
    if (this$datafeedReadTimeout == null ? other$datafeedReadTimeout != null : !this$datafeedReadTimeout.equals((Object) other$datafeedReadTimeout))
      return false;
    final Object this$maxDatafeedInFlightRead = this.getMaxDatafeedInFlightRead();
    final Object other$maxDatafeedInFlightRead = other.getMaxDatafeedInFlightRead();
    if (this$maxDatafeedInFlightRead == null ? other$maxDatafeedInFlightRead != null : !this$maxDatafeedInFlightRead.equals((Object) other$maxDatafeedInFlightRead))
      return false;
    final Object this$clientMaxConnections = this.getClientMaxConnections();
    final Object other$clientMaxConnections = other.getClientMaxConnections();
    if (this$clientMaxConnections == null ? other$clientMaxConnections != null : !this$clientMaxConnections.equals((Object) other$clientMaxConnections))
      return false;
    final Object this$clientMaxConnectionsPerRoute = this.getClientMaxConnectionsPerRoute();
    final Object other$clientMaxConnectionsPerRoute = other.getClientMaxConnectionsPerRoute();
    if (this$clientMaxConnectionsPerRoute == null ? other$clientMaxConnectionsPerRoute != null : !this$clientMaxConnectionsPerRoute.equals((Object) other$clientMaxConnectionsPerRoute))
      return false;
    final Object this$clientReadTimeout = this.getClientReadTimeout();
    final Object other$clientReadTimeout = other.getClientReadTimeout();
    if (this$clientReadTimeout == null ? other$clientReadTimeout != null : !this$clientReadTimeout.equals((Object) other$clientReadTimeout))
      return false;
    final Object this$clientConnectTimeout = this.getClientConnectTimeout();
    final Object other$clientConnectTimeout = other.getClientConnectTimeout();
    if (this$clientConnectTimeout == null ? other$clientConnectTimeout != null : !this$clientConnectTimeout.equals((Object) other$clientConnectTimeout))
      return false;
    final Object this$clientConnectionRequestTimeout = this.getClientConnectionRequestTimeout();
    final Object other$clientConnectionRequestTimeout = other.getClientConnectionRequestTimeout();
    if (this$clientConnectionRequestTimeout == null ? other$clientConnectionRequestTimeout != null : !this$clientConnectionRequestTimeout.equals((Object) other$clientConnectionRequestTimeout))
      return false;
    final Object this$clientSocketTimeout = this.getClientSocketTimeout();
    final Object other$clientSocketTimeout = other.getClientSocketTimeout();
    if (this$clientSocketTimeout == null ? other$clientSocketTimeout != null : !this$clientSocketTimeout.equals((Object) other$clientSocketTimeout))
      return false;
    final Object this$refreshAvailableAppFixedDelayInMillis = this.getRefreshAvailableAppFixedDelayInMillis();
    final Object other$refreshAvailableAppFixedDelayInMillis = other.getRefreshAvailableAppFixedDelayInMillis();
    if (this$refreshAvailableAppFixedDelayInMillis == null ? other$refreshAvailableAppFixedDelayInMillis != null : !this$refreshAvailableAppFixedDelayInMillis.equals((Object) other$refreshAvailableAppFixedDelayInMillis))
      return false;
    final Object this$refreshConnectivityStateFixedDelayInMillis = this.getRefreshConnectivityStateFixedDelayInMillis();
    final Object other$refreshConnectivityStateFixedDelayInMillis = other.getRefreshConnectivityStateFixedDelayInMillis();
    if (this$refreshConnectivityStateFixedDelayInMillis == null ? other$refreshConnectivityStateFixedDelayInMillis != null : !this$refreshConnectivityStateFixedDelayInMillis.equals((Object) other$refreshConnectivityStateFixedDelayInMillis))
      return false;
    final Object this$blastMessageStreamsLimit = this.getBlastMessageStreamsLimit();
    final Object other$blastMessageStreamsLimit = other.getBlastMessageStreamsLimit();
    if (this$blastMessageStreamsLimit == null ? other$blastMessageStreamsLimit != null : !this$blastMessageStreamsLimit.equals((Object) other$blastMessageStreamsLimit))
      return false;
    final Object this$agentRegistrationRetryInitialDelay = this.getAgentRegistrationRetryInitialDelay();
    final Object other$agentRegistrationRetryInitialDelay = other.getAgentRegistrationRetryInitialDelay();
    if (this$agentRegistrationRetryInitialDelay == null ? other$agentRegistrationRetryInitialDelay != null : !this$agentRegistrationRetryInitialDelay.equals((Object) other$agentRegistrationRetryInitialDelay))
      return false;
    final Object this$agentRegistrationRetryDelayMultiplier = this.getAgentRegistrationRetryDelayMultiplier();
    final Object other$agentRegistrationRetryDelayMultiplier = other.getAgentRegistrationRetryDelayMultiplier();
    if (this$agentRegistrationRetryDelayMultiplier == null ? other$agentRegistrationRetryDelayMultiplier != null : !this$agentRegistrationRetryDelayMultiplier.equals((Object) other$agentRegistrationRetryDelayMultiplier))
      return false;
    final Object this$agentRegistrationRetryTimeout = this.getAgentRegistrationRetryTimeout();
    final Object other$agentRegistrationRetryTimeout = other.getAgentRegistrationRetryTimeout();
    if (this$agentRegistrationRetryTimeout == null ? other$agentRegistrationRetryTimeout != null : !this$agentRegistrationRetryTimeout.equals((Object) other$agentRegistrationRetryTimeout))
      return false;
    final Object this$agentRegistrationRetryMaxAttempts = this.getAgentRegistrationRetryMaxAttempts();
    final Object other$agentRegistrationRetryMaxAttempts = other.getAgentRegistrationRetryMaxAttempts();
    if (this$agentRegistrationRetryMaxAttempts == null ? other$agentRegistrationRetryMaxAttempts != null : !this$agentRegistrationRetryMaxAttempts.equals((Object) other$agentRegistrationRetryMaxAttempts))
      return false;
    final Object this$agentTooManyRequestsRetries = this.getAgentTooManyRequestsRetries();
    final Object other$agentTooManyRequestsRetries = other.getAgentTooManyRequestsRetries();
    if (this$agentTooManyRequestsRetries == null ? other$agentTooManyRequestsRetries != null : !this$agentTooManyRequestsRetries.equals((Object) other$agentTooManyRequestsRetries))
      return false;
    final Object this$agentMessagingRetryInitialDelay = this.getAgentMessagingRetryInitialDelay();
    final Object other$agentMessagingRetryInitialDelay = other.getAgentMessagingRetryInitialDelay();
    if (this$agentMessagingRetryInitialDelay == null ? other$agentMessagingRetryInitialDelay != null : !this$agentMessagingRetryInitialDelay.equals((Object) other$agentMessagingRetryInitialDelay))
      return false;
    final Object this$agentMessagingRetryMaxDelay = this.getAgentMessagingRetryMaxDelay();
    final Object other$agentMessagingRetryMaxDelay = other.getAgentMessagingRetryMaxDelay();
    if (this$agentMessagingRetryMaxDelay == null ? other$agentMessagingRetryMaxDelay != null : !this$agentMessagingRetryMaxDelay.equals((Object) other$agentMessagingRetryMaxDelay))
      return false;
    final Object this$agentMessagingRetryDelayMultiplier = this.getAgentMessagingRetryDelayMultiplier();
    final Object other$agentMessagingRetryDelayMultiplier = other.getAgentMessagingRetryDelayMultiplier();
    if (this$agentMessagingRetryDelayMultiplier == null ? other$agentMessagingRetryDelayMultiplier != null : !this$agentMessagingRetryDelayMultiplier.equals((Object) other$agentMessagingRetryDelayMultiplier))
      return false;
    final Object this$dlpEnforceExpressionFiltering = this.getDlpEnforceExpressionFiltering();
    final Object other$dlpEnforceExpressionFiltering = other.getDlpEnforceExpressionFiltering();
    if (this$dlpEnforceExpressionFiltering == null ? other$dlpEnforceExpressionFiltering != null : !this$dlpEnforceExpressionFiltering.equals((Object) other$dlpEnforceExpressionFiltering))
      return false;
    final Object this$dlpEnforcePresentationMLExpressionFiltering = this.getDlpEnforcePresentationMLExpressionFiltering();
    final Object other$dlpEnforcePresentationMLExpressionFiltering = other.getDlpEnforcePresentationMLExpressionFiltering();
    if (this$dlpEnforcePresentationMLExpressionFiltering == null ? other$dlpEnforcePresentationMLExpressionFiltering != null : !this$dlpEnforcePresentationMLExpressionFiltering.equals((Object) other$dlpEnforcePresentationMLExpressionFiltering))
      return false;
    final Object this$bypassBImetrics = this.getBypassBImetrics();
    final Object other$bypassBImetrics = other.getBypassBImetrics();
    if (this$bypassBImetrics == null ? other$bypassBImetrics != null : !this$bypassBImetrics.equals((Object) other$bypassBImetrics))
      return false;
    final Object this$biFlushingInterval = this.getBiFlushingInterval();
    final Object other$biFlushingInterval = other.getBiFlushingInterval();
    if (this$biFlushingInterval == null ? other$biFlushingInterval != null : !this$biFlushingInterval.equals((Object) other$biFlushingInterval))
      return false;
    final Object this$biQueueSize = this.getBiQueueSize();
    final Object other$biQueueSize = other.getBiQueueSize();
    if (this$biQueueSize == null ? other$biQueueSize != null : !this$biQueueSize.equals((Object) other$biQueueSize))
      return false;
    final Object this$biBatchChunkSize = this.getBiBatchChunkSize();
    final Object other$biBatchChunkSize = other.getBiBatchChunkSize();
    if (this$biBatchChunkSize == null ? other$biBatchChunkSize != null : !this$biBatchChunkSize.equals((Object) other$biBatchChunkSize))
      return false;
    final Object this$enableMetricsLogging = this.getEnableMetricsLogging();
    final Object other$enableMetricsLogging = other.getEnableMetricsLogging();
    if (this$enableMetricsLogging == null ? other$enableMetricsLogging != null : !this$enableMetricsLogging.equals((Object) other$enableMetricsLogging))
      return false;
    final Object this$metricsLoggingIntervalInMillis = this.getMetricsLoggingIntervalInMillis();
    final Object other$metricsLoggingIntervalInMillis = other.getMetricsLoggingIntervalInMillis();
    if (this$metricsLoggingIntervalInMillis == null ? other$metricsLoggingIntervalInMillis != null : !this$metricsLoggingIntervalInMillis.equals((Object) other$metricsLoggingIntervalInMillis))
      return false;
    final Object this$bypassDf1ToDf2Bridge = this.getBypassDf1ToDf2Bridge();
    final Object other$bypassDf1ToDf2Bridge = other.getBypassDf1ToDf2Bridge();
    if (this$bypassDf1ToDf2Bridge == null ? other$bypassDf1ToDf2Bridge != null : !this$bypassDf1ToDf2Bridge.equals((Object) other$bypassDf1ToDf2Bridge))
      return false;
    final Object this$enableCryptoAPIV2 = this.getEnableCryptoAPIV2();
    final Object other$enableCryptoAPIV2 = other.getEnableCryptoAPIV2();
    if (this$enableCryptoAPIV2 == null ? other$enableCryptoAPIV2 != null : !this$enableCryptoAPIV2.equals((Object) other$enableCryptoAPIV2))
      return false;
    if (this.getKeyManagerHealthCheckEnabled() != other.getKeyManagerHealthCheckEnabled()) return false;
    final Object this$podName = this.getPodName();
    final Object other$podName = other.getPodName();
    if (this$podName == null ? other$podName != null : !this$podName.equals((Object) other$podName))
      return false;
    final Object this$podId = this.getPodId();
    final Object other$podId = other.getPodId();
    if (this$podId == null ? other$podId != null : !this$podId.equals((Object) other$podId))
      return false;
    final Object this$symphonyUrl = this.getSymphonyUrl();
    final Object other$symphonyUrl = other.getSymphonyUrl();
    if (this$symphonyUrl == null ? other$symphonyUrl != null : !this$symphonyUrl.equals((Object) other$symphonyUrl))
      return false;
    final Object this$agentUrl = this.getAgentUrl();
    final Object other$agentUrl = other.getAgentUrl();
    if (this$agentUrl == null ? other$agentUrl != null : !this$agentUrl.equals((Object) other$agentUrl))
      return false;
    final Object this$podUrl = this.getPodUrl();
    final Object other$podUrl = other.getPodUrl();
    if (this$podUrl == null ? other$podUrl != null : !this$podUrl.equals((Object) other$podUrl))
      return false;
    final Object this$sessionAuthUrl = this.getSessionAuthUrl();
    final Object other$sessionAuthUrl = other.getSessionAuthUrl();
    if (this$sessionAuthUrl == null ? other$sessionAuthUrl != null : !this$sessionAuthUrl.equals((Object) other$sessionAuthUrl))
      return false;
    final Object this$keyAuthUrl = this.getKeyAuthUrl();
    final Object other$keyAuthUrl = other.getKeyAuthUrl();
    if (this$keyAuthUrl == null ? other$keyAuthUrl != null : !this$keyAuthUrl.equals((Object) other$keyAuthUrl))
      return false;
    final Object this$keymanagerUrl = this.getKeymanagerUrl();
    final Object other$keymanagerUrl = other.getKeymanagerUrl();
    if (this$keymanagerUrl == null ? other$keymanagerUrl != null : !this$keymanagerUrl.equals((Object) other$keymanagerUrl))
      return false;
    final Object this$loginUrl = this.getLoginUrl();
    final Object other$loginUrl = other.getLoginUrl();
    if (this$loginUrl == null ? other$loginUrl != null : !this$loginUrl.equals((Object) other$loginUrl))
      return false;
    final Object this$registerUrl = this.getRegisterUrl();
    final Object other$registerUrl = other.getRegisterUrl();
    if (this$registerUrl == null ? other$registerUrl != null : !this$registerUrl.equals((Object) other$registerUrl))
      return false;
    final Object this$datafeedUrl = this.getDatafeedUrl();
    final Object other$datafeedUrl = other.getDatafeedUrl();
    if (this$datafeedUrl == null ? other$datafeedUrl != null : !this$datafeedUrl.equals((Object) other$datafeedUrl))
      return false;
    final Object this$finrefUrl = this.getFinrefUrl();
    final Object other$finrefUrl = other.getFinrefUrl();
    if (this$finrefUrl == null ? other$finrefUrl != null : !this$finrefUrl.equals((Object) other$finrefUrl))
      return false;
    final Object this$dlpUrl = this.getDlpUrl();
    final Object other$dlpUrl = other.getDlpUrl();
    if (this$dlpUrl == null ? other$dlpUrl != null : !this$dlpUrl.equals((Object) other$dlpUrl))
      return false;
    final Object this$searchApiUrl = this.getSearchApiUrl();
    final Object other$searchApiUrl = other.getSearchApiUrl();
    if (this$searchApiUrl == null ? other$searchApiUrl != null : !this$searchApiUrl.equals((Object) other$searchApiUrl))
      return false;
    final Object this$agentCertFile = this.getAgentCertFile();
    final Object other$agentCertFile = other.getAgentCertFile();
    if (this$agentCertFile == null ? other$agentCertFile != null : !this$agentCertFile.equals((Object) other$agentCertFile))
      return false;
    final Object this$agentCertPwd = this.getAgentCertPwd();
    final Object other$agentCertPwd = other.getAgentCertPwd();
    if (this$agentCertPwd == null ? other$agentCertPwd != null : !this$agentCertPwd.equals((Object) other$agentCertPwd))
      return false;
    final Object this$agentCertType = this.getAgentCertType();
    final Object other$agentCertType = other.getAgentCertType();
    if (this$agentCertType == null ? other$agentCertType != null : !this$agentCertType.equals((Object) other$agentCertType))
      return false;
    final Object this$ceserviceCertFile = this.getCeserviceCertFile();
    final Object other$ceserviceCertFile = other.getCeserviceCertFile();
    if (this$ceserviceCertFile == null ? other$ceserviceCertFile != null : !this$ceserviceCertFile.equals((Object) other$ceserviceCertFile))
      return false;
    final Object this$ceserviceCertPwd = this.getCeserviceCertPwd();
    final Object other$ceserviceCertPwd = other.getCeserviceCertPwd();
    if (this$ceserviceCertPwd == null ? other$ceserviceCertPwd != null : !this$ceserviceCertPwd.equals((Object) other$ceserviceCertPwd))
      return false;
    final Object this$ceserviceCertType = this.getCeserviceCertType();
    final Object other$ceserviceCertType = other.getCeserviceCertType();
    if (this$ceserviceCertType == null ? other$ceserviceCertType != null : !this$ceserviceCertType.equals((Object) other$ceserviceCertType))
      return false;
    final Object this$agentRsaFile = this.getAgentRsaFile();
    final Object other$agentRsaFile = other.getAgentRsaFile();
    if (this$agentRsaFile == null ? other$agentRsaFile != null : !this$agentRsaFile.equals((Object) other$agentRsaFile))
      return false;
    final Object this$agentRsaContent = this.getAgentRsaContent();
    final Object other$agentRsaContent = other.getAgentRsaContent();
    if (this$agentRsaContent == null ? other$agentRsaContent != null : !this$agentRsaContent.equals((Object) other$agentRsaContent))
      return false;
    final Object this$ceserviceRsaFile = this.getCeserviceRsaFile();
    final Object other$ceserviceRsaFile = other.getCeserviceRsaFile();
    if (this$ceserviceRsaFile == null ? other$ceserviceRsaFile != null : !this$ceserviceRsaFile.equals((Object) other$ceserviceRsaFile))
      return false;
    final Object this$ceserviceRsaContent = this.getCeserviceRsaContent();
    final Object other$ceserviceRsaContent = other.getCeserviceRsaContent();
    if (this$ceserviceRsaContent == null ? other$ceserviceRsaContent != null : !this$ceserviceRsaContent.equals((Object) other$ceserviceRsaContent))
      return false;
    final Object this$podProxyUri = this.getPodProxyUri();
    final Object other$podProxyUri = other.getPodProxyUri();
    if (this$podProxyUri == null ? other$podProxyUri != null : !this$podProxyUri.equals((Object) other$podProxyUri))
      return false;
    final Object this$podProxyUsername = this.getPodProxyUsername();
    final Object other$podProxyUsername = other.getPodProxyUsername();
    if (this$podProxyUsername == null ? other$podProxyUsername != null : !this$podProxyUsername.equals((Object) other$podProxyUsername))
      return false;
    final Object this$podProxyPassword = this.getPodProxyPassword();
    final Object other$podProxyPassword = other.getPodProxyPassword();
    if (this$podProxyPassword == null ? other$podProxyPassword != null : !this$podProxyPassword.equals((Object) other$podProxyPassword))
      return false;
    final Object this$keymanagerProxyUri = this.getKeymanagerProxyUri();
    final Object other$keymanagerProxyUri = other.getKeymanagerProxyUri();
    if (this$keymanagerProxyUri == null ? other$keymanagerProxyUri != null : !this$keymanagerProxyUri.equals((Object) other$keymanagerProxyUri))
      return false;
    final Object this$keymanagerProxyUsername = this.getKeymanagerProxyUsername();
    final Object other$keymanagerProxyUsername = other.getKeymanagerProxyUsername();
    if (this$keymanagerProxyUsername == null ? other$keymanagerProxyUsername != null : !this$keymanagerProxyUsername.equals((Object) other$keymanagerProxyUsername))
      return false;
    final Object this$keymanagerProxyPassword = this.getKeymanagerProxyPassword();
    final Object other$keymanagerProxyPassword = other.getKeymanagerProxyPassword();
    if (this$keymanagerProxyPassword == null ? other$keymanagerProxyPassword != null : !this$keymanagerProxyPassword.equals((Object) other$keymanagerProxyPassword))
      return false;
    final Object this$firehoseProxyUri = this.getFirehoseProxyUri();
    final Object other$firehoseProxyUri = other.getFirehoseProxyUri();
    if (this$firehoseProxyUri == null ? other$firehoseProxyUri != null : !this$firehoseProxyUri.equals((Object) other$firehoseProxyUri))
      return false;
    final Object this$firehoseProxyUsername = this.getFirehoseProxyUsername();
    final Object other$firehoseProxyUsername = other.getFirehoseProxyUsername();
    if (this$firehoseProxyUsername == null ? other$firehoseProxyUsername != null : !this$firehoseProxyUsername.equals((Object) other$firehoseProxyUsername))
      return false;
    final Object this$firehoseProxyPassword = this.getFirehoseProxyPassword();
    final Object other$firehoseProxyPassword = other.getFirehoseProxyPassword();
    if (this$firehoseProxyPassword == null ? other$firehoseProxyPassword != null : !this$firehoseProxyPassword.equals((Object) other$firehoseProxyPassword))
      return false;
    final Object this$onPremLogLevel = this.getOnPremLogLevel();
    final Object other$onPremLogLevel = other.getOnPremLogLevel();
    if (this$onPremLogLevel == null ? other$onPremLogLevel != null : !this$onPremLogLevel.equals((Object) other$onPremLogLevel))
      return false;
    final Object this$onPremErrorLogLevel = this.getOnPremErrorLogLevel();
    final Object other$onPremErrorLogLevel = other.getOnPremErrorLogLevel();
    if (this$onPremErrorLogLevel == null ? other$onPremErrorLogLevel != null : !this$onPremErrorLogLevel.equals((Object) other$onPremErrorLogLevel))
      return false;
    final Object this$dlpViolationSource = this.getDlpViolationSource();
    final Object other$dlpViolationSource = other.getDlpViolationSource();
    if (this$dlpViolationSource == null ? other$dlpViolationSource != null : !this$dlpViolationSource.equals((Object) other$dlpViolationSource))
      return false;
    return true;
  }

  @Generated
  protected boolean canEqual(Object other) {
    return other instanceof AgentConfig;
  }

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
    @Generated
    private Boolean bypassBImetrics;
    @Generated
    private Long biFlushingInterval;
    @Generated
    private Integer biQueueSize;
    @Generated
    private Integer biBatchChunkSize;
    @Generated
    private Boolean enableMetricsLogging;
    @Generated
    private Long metricsLoggingIntervalInMillis;
    @Generated
    private Boolean bypassDf1ToDf2Bridge;
    @Generated
    private boolean isMt;
    @Generated
    private boolean isScaas;
    @Generated
    private boolean isFirehoseDisabled;
    @Generated
    private Boolean enableCryptoAPIV2;
    @Generated
    private Boolean keyManagerHealthCheckEnabled;

    @Generated
    AgentConfigBuilder() {}

    @Generated
    public AgentConfigBuilder podName(String podName) {
      this.podName = podName;
      return this;
    }

    @Generated
    public AgentConfigBuilder podId(String podId) {
      this.podId = podId;
      return this;
    }

    @Generated
    public AgentConfigBuilder onPrem(Boolean onPrem) {
      this.onPrem = onPrem;
      return this;
    }

    @Generated
    public AgentConfigBuilder symphonyUrl(URL symphonyUrl) {
      this.symphonyUrl = symphonyUrl;
      return this;
    }

    @Generated
    public AgentConfigBuilder agentUrl(URL agentUrl) {
      this.agentUrl = agentUrl;
      return this;
    }

    @Generated
    public AgentConfigBuilder podUrl(URL podUrl) {
      this.podUrl = podUrl;
      return this;
    }

    @Generated
    public AgentConfigBuilder sessionAuthUrl(URL sessionAuthUrl) {
      this.sessionAuthUrl = sessionAuthUrl;
      return this;
    }

    @Generated
    public AgentConfigBuilder keyAuthUrl(URL keyAuthUrl) {
      this.keyAuthUrl = keyAuthUrl;
      return this;
    }

    @Generated
    public AgentConfigBuilder keymanagerUrl(URL keymanagerUrl) {
      this.keymanagerUrl = keymanagerUrl;
      return this;
    }

    @Generated
    public AgentConfigBuilder loginUrl(URL loginUrl) {
      this.loginUrl = loginUrl;
      return this;
    }

    @Generated
    public AgentConfigBuilder registerUrl(URL registerUrl) {
      this.registerUrl = registerUrl;
      return this;
    }

    @Generated
    public AgentConfigBuilder datafeedUrl(URL datafeedUrl) {
      this.datafeedUrl = datafeedUrl;
      return this;
    }

    @Generated
    public AgentConfigBuilder finrefUrl(URL finrefUrl) {
      this.finrefUrl = finrefUrl;
      return this;
    }

    @Generated
    public AgentConfigBuilder dlpUrl(URL dlpUrl) {
      this.dlpUrl = dlpUrl;
      return this;
    }

    @Generated
    public AgentConfigBuilder searchApiUrl(URL searchApiUrl) {
      this.searchApiUrl = searchApiUrl;
      return this;
    }

    @Generated
    public AgentConfigBuilder symphonyElementsEnabled(Boolean symphonyElementsEnabled) {
      this.symphonyElementsEnabled = symphonyElementsEnabled;
      return this;
    }

    @Generated
    public AgentConfigBuilder mmlBetaFeaturesEnabled(Boolean mmlBetaFeaturesEnabled) {
      this.mmlBetaFeaturesEnabled = mmlBetaFeaturesEnabled;
      return this;
    }

    @Generated
    public AgentConfigBuilder datahoseFilterRulesEnabled(Boolean datahoseFilterRulesEnabled) {
      this.datahoseFilterRulesEnabled = datahoseFilterRulesEnabled;
      return this;
    }

    @Generated
    public AgentConfigBuilder disableDeprecatedEndpoints(Boolean disableDeprecatedEndpoints) {
      this.disableDeprecatedEndpoints = disableDeprecatedEndpoints;
      return this;
    }

    @Generated
    public AgentConfigBuilder agentCertFile(String agentCertFile) {
      this.agentCertFile = agentCertFile;
      return this;
    }

    @Generated
    public AgentConfigBuilder agentCertPwd(String agentCertPwd) {
      this.agentCertPwd = agentCertPwd;
      return this;
    }

    @Generated
    public AgentConfigBuilder agentCertType(String agentCertType) {
      this.agentCertType = agentCertType;
      return this;
    }

    @Generated
    public AgentConfigBuilder ceserviceCertFile(String ceserviceCertFile) {
      this.ceserviceCertFile = ceserviceCertFile;
      return this;
    }

    @Generated
    public AgentConfigBuilder ceserviceCertPwd(String ceserviceCertPwd) {
      this.ceserviceCertPwd = ceserviceCertPwd;
      return this;
    }

    @Generated
    public AgentConfigBuilder ceserviceCertType(String ceserviceCertType) {
      this.ceserviceCertType = ceserviceCertType;
      return this;
    }

    @Generated
    public AgentConfigBuilder agentRsaFile(String agentRsaFile) {
      this.agentRsaFile = agentRsaFile;
      return this;
    }

    @Generated
    public AgentConfigBuilder agentRsaContent(String agentRsaContent) {
      this.agentRsaContent = agentRsaContent;
      return this;
    }

    @Generated
    public AgentConfigBuilder ceserviceRsaFile(String ceserviceRsaFile) {
      this.ceserviceRsaFile = ceserviceRsaFile;
      return this;
    }

    @Generated
    public AgentConfigBuilder ceserviceRsaContent(String ceserviceRsaContent) {
      this.ceserviceRsaContent = ceserviceRsaContent;
      return this;
    }

    @Generated
    public AgentConfigBuilder podProxyUri(URI podProxyUri) {
      this.podProxyUri = podProxyUri;
      return this;
    }

    @Generated
    public AgentConfigBuilder podProxyUsername(String podProxyUsername) {
      this.podProxyUsername = podProxyUsername;
      return this;
    }

    @Generated
    public AgentConfigBuilder podProxyPassword(String podProxyPassword) {
      this.podProxyPassword = podProxyPassword;
      return this;
    }

    @Generated
    public AgentConfigBuilder keymanagerProxyUri(URI keymanagerProxyUri) {
      this.keymanagerProxyUri = keymanagerProxyUri;
      return this;
    }

    @Generated
    public AgentConfigBuilder keymanagerProxyUsername(String keymanagerProxyUsername) {
      this.keymanagerProxyUsername = keymanagerProxyUsername;
      return this;
    }

    @Generated
    public AgentConfigBuilder keymanagerProxyPassword(String keymanagerProxyPassword) {
      this.keymanagerProxyPassword = keymanagerProxyPassword;
      return this;
    }

    @Generated
    public AgentConfigBuilder firehoseProxyUri(URI firehoseProxyUri) {
      this.firehoseProxyUri = firehoseProxyUri;
      return this;
    }

    @Generated
    public AgentConfigBuilder firehoseProxyUsername(String firehoseProxyUsername) {
      this.firehoseProxyUsername = firehoseProxyUsername;
      return this;
    }

    @Generated
    public AgentConfigBuilder firehoseProxyPassword(String firehoseProxyPassword) {
      this.firehoseProxyPassword = firehoseProxyPassword;
      return this;
    }

    @Generated
    public AgentConfigBuilder enableCertAuthProxy(Boolean enableCertAuthProxy) {
      this.enableCertAuthProxy = enableCertAuthProxy;
      return this;
    }

    @Generated
    public AgentConfigBuilder enableSessionCertAuthProxy(Boolean enableSessionCertAuthProxy) {
      this.enableSessionCertAuthProxy = enableSessionCertAuthProxy;
      return this;
    }

    @Generated
    public AgentConfigBuilder enableKmCertAuthProxy(Boolean enableKmCertAuthProxy) {
      this.enableKmCertAuthProxy = enableKmCertAuthProxy;
      return this;
    }

    @Generated
    public AgentConfigBuilder enableCloudLogger(Boolean enableCloudLogger) {
      this.enableCloudLogger = enableCloudLogger;
      return this;
    }

    @Generated
    public AgentConfigBuilder cloudLoggerMaxPayloadSize(Integer cloudLoggerMaxPayloadSize) {
      this.cloudLoggerMaxPayloadSize = cloudLoggerMaxPayloadSize;
      return this;
    }

    @Generated
    public AgentConfigBuilder cloudLoggerFlushingInterval(Integer cloudLoggerFlushingInterval) {
      this.cloudLoggerFlushingInterval = cloudLoggerFlushingInterval;
      return this;
    }

    @Generated
    public AgentConfigBuilder cloudLoggerSinkMaxPayloadSize(Integer cloudLoggerSinkMaxPayloadSize) {
      this.cloudLoggerSinkMaxPayloadSize = cloudLoggerSinkMaxPayloadSize;
      return this;
    }

    @Generated
    public AgentConfigBuilder cloudLoggerSinkFlushingInterval(Integer cloudLoggerSinkFlushingInterval) {
      this.cloudLoggerSinkFlushingInterval = cloudLoggerSinkFlushingInterval;
      return this;
    }

    @Generated
    public AgentConfigBuilder onPremLogLevel(String onPremLogLevel) {
      this.onPremLogLevel = onPremLogLevel;
      return this;
    }

    @Generated
    public AgentConfigBuilder onPremMaxPayloadSize(Integer onPremMaxPayloadSize) {
      this.onPremMaxPayloadSize = onPremMaxPayloadSize;
      return this;
    }

    @Generated
    public AgentConfigBuilder onPremFlushingInterval(Integer onPremFlushingInterval) {
      this.onPremFlushingInterval = onPremFlushingInterval;
      return this;
    }

    @Generated
    public AgentConfigBuilder onPremSinkMaxPayloadSize(Integer onPremSinkMaxPayloadSize) {
      this.onPremSinkMaxPayloadSize = onPremSinkMaxPayloadSize;
      return this;
    }

    @Generated
    public AgentConfigBuilder onPremSinkFlushingInterval(Integer onPremSinkFlushingInterval) {
      this.onPremSinkFlushingInterval = onPremSinkFlushingInterval;
      return this;
    }

    @Generated
    public AgentConfigBuilder onPremErrorLogLevel(String onPremErrorLogLevel) {
      this.onPremErrorLogLevel = onPremErrorLogLevel;
      return this;
    }

    @Generated
    public AgentConfigBuilder onPremErrorMaxPayloadSize(Integer onPremErrorMaxPayloadSize) {
      this.onPremErrorMaxPayloadSize = onPremErrorMaxPayloadSize;
      return this;
    }

    @Generated
    public AgentConfigBuilder onPremErrorFlushingInterval(Integer onPremErrorFlushingInterval) {
      this.onPremErrorFlushingInterval = onPremErrorFlushingInterval;
      return this;
    }

    @Generated
    public AgentConfigBuilder onPremErrorSinkMaxPayloadSize(Integer onPremErrorSinkMaxPayloadSize) {
      this.onPremErrorSinkMaxPayloadSize = onPremErrorSinkMaxPayloadSize;
      return this;
    }

    @Generated
    public AgentConfigBuilder onPremErrorSinkFlushingInterval(Integer onPremErrorSinkFlushingInterval) {
      this.onPremErrorSinkFlushingInterval = onPremErrorSinkFlushingInterval;
      return this;
    }

    @Generated
    public AgentConfigBuilder enableCloudMetrics(Boolean enableCloudMetrics) {
      this.enableCloudMetrics = enableCloudMetrics;
      return this;
    }

    @Generated
    public AgentConfigBuilder importThreadPoolSize(Integer importThreadPoolSize) {
      this.importThreadPoolSize = importThreadPoolSize;
      return this;
    }

    @Generated
    public AgentConfigBuilder attachmentUploadThreadsPoolSize(Integer attachmentUploadThreadsPoolSize) {
      this.attachmentUploadThreadsPoolSize = attachmentUploadThreadsPoolSize;
      return this;
    }

    @Generated
    public AgentConfigBuilder sessionCacheSize(Integer sessionCacheSize) {
      this.sessionCacheSize = sessionCacheSize;
      return this;
    }

    @Generated
    public AgentConfigBuilder sessionCacheTtl(Integer sessionCacheTtl) {
      this.sessionCacheTtl = sessionCacheTtl;
      return this;
    }

    @Generated
    public AgentConfigBuilder keyCacheSize(Integer keyCacheSize) {
      this.keyCacheSize = keyCacheSize;
      return this;
    }

    @Generated
    public AgentConfigBuilder keyCacheTtl(Integer keyCacheTtl) {
      this.keyCacheTtl = keyCacheTtl;
      return this;
    }

    @Generated
    public AgentConfigBuilder sharedKeyCacheTtl(Integer sharedKeyCacheTtl) {
      this.sharedKeyCacheTtl = sharedKeyCacheTtl;
      return this;
    }

    @Generated
    public AgentConfigBuilder datafeed2TokenCacheSize(Integer datafeed2TokenCacheSize) {
      this.datafeed2TokenCacheSize = datafeed2TokenCacheSize;
      return this;
    }

    @Generated
    public AgentConfigBuilder datafeed2TokenTtl(Integer datafeed2TokenTtl) {
      this.datafeed2TokenTtl = datafeed2TokenTtl;
      return this;
    }

    @Generated
    public AgentConfigBuilder datafeed2PresenceThreadPoolSize(Integer datafeed2PresenceThreadPoolSize) {
      this.datafeed2PresenceThreadPoolSize = datafeed2PresenceThreadPoolSize;
      return this;
    }

    @Generated
    public AgentConfigBuilder firehosePollTimeoutMs(Integer firehosePollTimeoutMs) {
      this.firehosePollTimeoutMs = firehosePollTimeoutMs;
      return this;
    }

    @Generated
    public AgentConfigBuilder maxFirehoseQueueSize(Integer maxFirehoseQueueSize) {
      this.maxFirehoseQueueSize = maxFirehoseQueueSize;
      return this;
    }

    @Generated
    public AgentConfigBuilder maxFirehosePerUser(Integer maxFirehosePerUser) {
      this.maxFirehosePerUser = maxFirehosePerUser;
      return this;
    }

    @Generated
    public AgentConfigBuilder datafeedPollTimeoutMs(Integer datafeedPollTimeoutMs) {
      this.datafeedPollTimeoutMs = datafeedPollTimeoutMs;
      return this;
    }

    @Generated
    public AgentConfigBuilder maxDatafeedQueueSize(Integer maxDatafeedQueueSize) {
      this.maxDatafeedQueueSize = maxDatafeedQueueSize;
      return this;
    }

    @Generated
    public AgentConfigBuilder maxDatafeedPerUser(Integer maxDatafeedPerUser) {
      this.maxDatafeedPerUser = maxDatafeedPerUser;
      return this;
    }

    @Generated
    public AgentConfigBuilder datafeedReadTimeout(Integer datafeedReadTimeout) {
      this.datafeedReadTimeout = datafeedReadTimeout;
      return this;
    }

    @Generated
    public AgentConfigBuilder maxDatafeedInFlightRead(Integer maxDatafeedInFlightRead) {
      this.maxDatafeedInFlightRead = maxDatafeedInFlightRead;
      return this;
    }

    @Generated
    public AgentConfigBuilder clientMaxConnections(Integer clientMaxConnections) {
      this.clientMaxConnections = clientMaxConnections;
      return this;
    }

    @Generated
    public AgentConfigBuilder clientMaxConnectionsPerRoute(Integer clientMaxConnectionsPerRoute) {
      this.clientMaxConnectionsPerRoute = clientMaxConnectionsPerRoute;
      return this;
    }

    @Generated
    public AgentConfigBuilder clientReadTimeout(Integer clientReadTimeout) {
      this.clientReadTimeout = clientReadTimeout;
      return this;
    }

    @Generated
    public AgentConfigBuilder clientConnectTimeout(Integer clientConnectTimeout) {
      this.clientConnectTimeout = clientConnectTimeout;
      return this;
    }

    @Generated
    public AgentConfigBuilder clientConnectionRequestTimeout(Integer clientConnectionRequestTimeout) {
      this.clientConnectionRequestTimeout = clientConnectionRequestTimeout;
      return this;
    }

    @Generated
    public AgentConfigBuilder clientSocketTimeout(Integer clientSocketTimeout) {
      this.clientSocketTimeout = clientSocketTimeout;
      return this;
    }

    @Generated
    public AgentConfigBuilder refreshAvailableAppFixedDelayInMillis(Long refreshAvailableAppFixedDelayInMillis) {
      this.refreshAvailableAppFixedDelayInMillis = refreshAvailableAppFixedDelayInMillis;
      return this;
    }
  }
}
