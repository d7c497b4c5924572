package com.torrotra.agent.configuration;

import lombok.Generated;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Configuration;

@Configuration
public class AgentConfig {
    @Value("${mt-mode: false}")
    private boolean isMt;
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

}
