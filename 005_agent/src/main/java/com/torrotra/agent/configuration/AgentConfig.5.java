package com.torrotra.agent.configuration;
import java.net.URI;
import java.net.URL;

import lombok.Getter;
import lombok.Setter;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Configuration;

/**
 * Global configuration for the Agent.
 */
@Configuration
public class AgentConfig {

    /**
     * The time that Datafeed waits before closing the SSE Connection after missing Pod heartbeats, in milliseconds.
     */
    @Setter@Getter
    @Comment("The time that Datafeed waits before closing the SSE Connection after missing Pod heartbeats, in " +
        "milliseconds. Default: 0")
    @Value("${agent.limits.datafeed.datafeedReadTimeout:#{null}}")
    private Integer datafeedReadTimeout;
    /**
     * The maximum number of in flight read request to the datafeed.
     */
    @Setter@Getter
    @Comment("The maximum number of in flight read request to the datafeed. Default: 200")
    @Value("${agent.limits.datafeed.maxDatafeedInFlightRead:#{null}}")
    private Integer maxDatafeedInFlightRead;
    /**
     * Maximum number of concurrent HTTP(s) connections opened by the Agent.
     */
    @Setter@Getter
    @Comment("Maximum number of concurrent HTTP(s) connections opened by the Agent. Default: 200")
    @Value("${agent.limits.client.maxConnections:#{null}}")
    private Integer clientMaxConnections;
    /**
     * Maximum number of concurrent HTTP(s) connections opened by the Agent per route.
     */
    @Setter@Getter
    @Comment("Maximum number of concurrent HTTP(s) connections opened by the Agent per route. Default: " +
        "150")
    @Value("${agent.limits.client.maxConnectionsPerRoute:#{null}}")
    private Integer clientMaxConnectionsPerRoute;
    /**
     * The time the Agent will wait for data from the pod or key manager, in milliseconds.
     * A value of zero is interpreted as infinite timeout.
     */
    @Setter@Getter
    @Comment("The time the Agent will wait for data from the pod or key manager, in milliseconds. A value" +
        " of zero is interpreted as infinite timeout. Default: 30000")
    @Value("${agent.limits.client.readTimeout:#{null}}")
    private Integer clientReadTimeout;
    /**
     * The timeout until a connection between the Agent and the pod or key manager is established, in milliseconds.
     * A value of zero is interpreted as infinite timeout.
     */
    @Setter@Getter
    @Comment("The timeout until a connection between the Agent and the pod or key manager is established, in " +
        "milliseconds. A value of zero is interpreted as infinite timeout. Default: 5000")
    @Value("${agent.limits.client.connectTimeout:#{null}}")
    private Integer clientConnectTimeout;
    /**
     * The timeout used when requesting a connection from the connection manager, in milliseconds.
     * A value of zero is interpreted as infinite timeout.
     */
    @Setter@Getter
    @Comment("The timeout used when requesting a connection from the connection manager, in milliseconds. A" +
        " value of zero is interpreted as an infinite timeout. Default: 35000")
    @Value("${agent.limits.client.connectionRequestTimeout:#{null}}")
    private Integer clientConnectionRequestTimeout;
    /**
     * The timeout used when reading the content of a socket.
     * A value of zero is interpreted as infinite timeout.
     */
    @Getter
    @Comment("The timeout used when reading the content of a socket. A value of zero is interpreted as an " +
        "infinite timeout. Default: 30000")
    @Value("${agent.limits.client.clientSocketTimeout:#{null}}")
    private Integer clientSocketTimeout;
    /**
     * The interval between refreshing allowedOrigins.
     * Value provided in milliseconds.
     */
    @Getter
    @Comment("The interval between refreshing allowed app origins, in milliseconds. Default: 60000")
    @Value("${agent.limits.allowedOrigins.refreshAvailableAppFixedDelayInMillis:#{null}}")
    private Long refreshAvailableAppFixedDelayInMillis;
    /**
     * The interval on which the Agent will update the healthCheck status of its components (KeyManager and Pod).
     */
    @Getter
    @Comment("The interval on which the Agent will update the healthCheck status of its components " +
        "(KeyManager and Pod), in milliseconds. Default: 15000")
    @Value("${agent.limits.connectivity.refreshConnectivityStateFixedDelayInMillis:#{null}}")
    private Long refreshConnectivityStateFixedDelayInMillis;
    /**
     * The maximum of Streams where a message can be sent using the Blast Message endpoint.
     */
    @Getter
    @Comment("The maximum of Streams where a message can be sent using the Blast Message endpoint. Default: " +
        "100")
    @Value("${agent.limits.blastMessageStreamsLimit:#{null}}")
    private Integer blastMessageStreamsLimit;

    /**
     * The delay after the first registration failure.
     */
    @Getter
    @Comment("The delay after the first registration failure. Default: 0ms")
    @Value("${agent.registration.retry.initialDelay:#{null}}")
    private Long agentRegistrationRetryInitialDelay;
    /**
     * The delay multiplier rate after additional failures.
     */
    @Getter
    @Comment("The delay multiplier rate after additional failures. Default: 2.0")
    @Value("${agent.registration.retry.delayMultiplier:#{null}}")
    private Double agentRegistrationRetryDelayMultiplier;
    /**
     * The timeout for all retry processes.
     * After the retry process reaches the timeout, it will stop retrying.
     */
    @Getter
    @Comment("The timeout for all retry processes. After this time the process will stop retrying. Default: " +
        "35000ms")
    @Value("${agent.registration.retry.timeout:#{null}}")
    private Long agentRegistrationRetryTimeout;
    /**
     * The maximum attempts for the retry.
     * After that many, the process will stop retrying
     */
    @Getter
    @Comment("After this number of attempts the process will stop retrying. Default: 5")
    @Value("${agent.registration.retry.maxAttempts:#{null}}")
    private Integer agentRegistrationRetryMaxAttempts;
    /**
     * The maximum attempts for the retry.
     * After that many, the process will stop retrying
     */
    @Getter
    @Comment("After this number of attempts the process will stop retrying. Default: 1")
    @Value("${agent.tooManyRequests.retries:#{null}}")
    private Integer agentTooManyRequestsRetries;
    /**
     * The delay after the first failure when polling for synchronous message sending.
     * The default is 100 milliseconds.
     */
    @Getter
    @Comment("The delay after the first failure when polling for synchronous message sending. Default: " +
        "100ms")
    @Value("${agent.messaging.retry.initialDelay:#{null}}")
    private Long agentMessagingRetryInitialDelay;
    /**
     * The maximum interval when polling for synchronous message sending.
     * The default is 1 second.
     */
    @Getter
    @Comment("The maximum interval when polling for synchronous message sending. Default: 1000ms")
    @Value("${agent.messaging.retry.maxDelay:#{null}}")
    private Long agentMessagingRetryMaxDelay;
    /**
     * The delay multiplier rate after additional failures.
     * The default is a value of 1.5.
     */
    @Getter
    @Comment("The delay multiplier rate after additional failures when polling for synchronous message " +
        "sending. Default: 1.5")
    @Value("${agent.messaging.retry.delayMultiplier:#{null}}")
    private Double agentMessagingRetryDelayMultiplier;
    /**
     * Indicates whether the Expression Filter of DLP will be applied.
     */
    @Getter
    @Comment("Indicates whether the Expression Filter of DLP will be applied. Default: true")
    @Value("${agent.dlp.enforceExpressionFiltering:#{null}}")
    private Boolean dlpEnforceExpressionFiltering;
    /**
     * Indicates whether DLP PresentationML Expression Filtering will be applied.
     */
    @Getter
    @Comment("Indicates whether DLP PresentationML Expression Filtering will be applied. Default: true")
    @Value("${agent.dlp.enforcePresentationMLExpressionFiltering:#{null}}")
    private Boolean dlpEnforcePresentationMLExpressionFiltering;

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
}
