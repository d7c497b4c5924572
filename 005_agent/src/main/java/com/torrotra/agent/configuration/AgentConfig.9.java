package com.torrotra.agent.configuration;
import java.net.URI;
import java.net.URL;

import lombok.Generated;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Configuration;

@Configuration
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

    @Comment("The \"agentservice\" user certificate file. Either certificate or RSA authentication of the user key must" +
            " be set for OBO functionality to be available. Default: unset")
    @Value("${agent.certificate.agentservice.file:#{null}}")
    private String agentCertFile;

    @Comment("The \"agentservice\" user certificate password. Required if the agentservice certificate is set. Default: unset")
    @Value("${agent.certificate.agentservice.password:#{null}}")
    private String agentCertPwd;

    @Comment("The \"agentservice\" user certificate type. Default: pkcs12.")
    @Value("${agent.certificate.agentservice.type:#{null}}")
    private String agentCertType;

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
