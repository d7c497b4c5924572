package com.torrotra.agent.configuration;
import java.net.URI;
import java.net.URL;
import java.util.Objects;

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

  @Comment("Indicates whether to enable cloud logging. Default: true")
  @Value("${agent.cloudlogger.enabled:#{null}}")
  private Boolean enableCloudLogger;

  @Comment("Indicates whether to enable cloud metrics. Default: true")
  @Value("${agent.cloudmetrics.enabled:#{null}}")
  private Boolean enableCloudMetrics;

  @Comment("Indicates whether to enable Metrics service. Default: true")
  @Value("${agent.metricsLogging.enabled:#{null}}")
  private Boolean enableMetricsLogging;

  @Value("${mt-mode: false}")
  private boolean isMt;

  @Value("${firehose.disabled: false}")
  private boolean isFirehoseDisabled;

  @Comment("Indicates whether to enable keymanager healtcheck")
  @Value("${agent.url.keyManagerHealthCheckEnabled:#{null}}")
  private Boolean keyManagerHealthCheckEnabled;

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
}
