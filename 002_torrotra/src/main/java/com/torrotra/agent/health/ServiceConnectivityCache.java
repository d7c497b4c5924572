/*
 * Caches one connectivity state per ServiceType in a multi-tenant loading cache. Missing or stale
 * entries are loaded by doHealthCheck, which dispatches to the matching HealthCheckClient probe.
 * getConnectivityStateOfService is the read path. It answers without probing in MT mode when no
 * tenant is set, and turns runtime failures into an unreachable state so callers always get a
 * value. The class also reports cache statistics, size, name and a POD/KEY_MANAGER status map, and
 * can be invalidated through reset().
 */
package com.torrotra.agent.health;

import static com.torrotra.agent.util.AgentConstants.TENANT_EXPIRATION;

import com.google.common.collect.ImmutableMap;
import com.torrotra.agent.api.exceptions.HealthCheckFailedException;
import com.torrotra.agent.configuration.AgentConfig;
import com.torrotra.agent.user.ServiceType;
import com.torrotra.agent.user.caching.CacheStatisticsProvider;
import com.torrotra.agent.user.caching.model.CacheStatsWrapper;
import com.torrotra.agent.user.tenant.TenantContext;
import com.torrotra.agent.util.mt.cache.MtCacheBuilder;
import com.torrotra.agent.util.mt.cache.MtLoadingCache;
import com.torrotra.agent.util.testing.AvailableForTestingReset;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.TimeUnit;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
@Slf4j
public class ServiceConnectivityCache implements CacheStatisticsProvider, AvailableForTestingReset {

  private static final String INTERNAL_ERROR_MSG = "Internal error on Agent service.";
  private static final String CACHE_NAME = "SERVICE_CONNECTIVITY_CACHE";

  private final AgentConfig config;
  private final HealthCheckClient healthCheckClient;
  /**
   * Keyed by ServiceType. Entries are computed only through doHealthCheck.
   */
  private final MtLoadingCache<ServiceType, ServiceConnectivityState> componentsState;

  @Autowired
  public ServiceConnectivityCache(AgentConfig agentConfig, HealthCheckClient healthCheckClient) {
    this.config = agentConfig;
    this.healthCheckClient = healthCheckClient;
    // The refresh delay comes from agent config in milliseconds. Expiry after write uses
    // TENANT_EXPIRATION, and recordStats is required for getStats() to report anything meaningful.
    componentsState = MtCacheBuilder.newBuilder()
        .recordStats()
        .refreshAfterWrite(agentConfig.getRefreshConnectivityStateFixedDelayInMillis(), TimeUnit.MILLISECONDS)
        .expireAfterWrite(TENANT_EXPIRATION)
        .build(this::doHealthCheck);
  }

  public ServiceConnectivityState getConnectivityStateOfService(ServiceType serviceType) {
    try {
      // Checked before the cache lookup, so no health check is attempted while the tenant is
      // undefined in MT mode.
      if (isMtWithoutATenantSet()) {
        return ServiceConnectivityState.disableInMt();
      }
      return componentsState.get(serviceType);
    } catch (RuntimeException e) {
      log.error("ConnectivityState of service {} could not be loaded from cache due to: ", serviceType, e);
      return new ServiceConnectivityState(false, null, INTERNAL_ERROR_MSG);
    }
  }

  private boolean isMtWithoutATenantSet() {
    return config.isMt() && TenantContext.isUndefinedTenant();
  }

  @Override
  public CacheStatsWrapper getStats() {
    return new CacheStatsWrapper(componentsState.stats());
  }

  @Override
  public long getEstimatedSize() {
    return componentsState.estimatedSize();
  }

  @Override
  public String getCacheName() {
    return CACHE_NAME;
  }

  @Override
  public Optional<Map<String, String>> getStatus() {
    // Each call goes through the cache and may trigger a pod or key-manager health check. DATAFEED
    // is not part of this status map.
    String podServiceStatus = String.valueOf(getConnectivityStateOfService(ServiceType.POD).isReachable());
    String kmServiceStatus = String.valueOf(getConnectivityStateOfService(ServiceType.KEY_MANAGER).isReachable());
    return Optional.of(ImmutableMap.<String, String>builder()
        .put(ServiceType.POD.name(), podServiceStatus)
        .put(ServiceType.KEY_MANAGER.name(), kmServiceStatus)
        .build());
  }

  /**
   * Function that is used to build cache startegy which is used for each key not found in cache.
   *
   * @param serviceType serviceType name
   * @return Representation of Connectivity with all neccesary fields.
   * @throws HealthCheckFailedException while serviceType is unknown.
   */
  private ServiceConnectivityState doHealthCheck(final ServiceType serviceType) throws HealthCheckFailedException {
    // Only POD, KEY_MANAGER and DATAFEED have probes; any other ServiceType makes loading fail
    // with HealthCheckFailedException.
    switch (serviceType) {
      case POD:
        return healthCheckClient.checkPodConnectivity();
      case KEY_MANAGER:
        return healthCheckClient.checkKeyManagerConnectivity();
      case DATAFEED:
        return healthCheckClient.checkDatafeedConnectivity();
      default:
        throw new HealthCheckFailedException(String.format("HealthCheck not configured for service: \"%s\"", serviceType));
    }
  }

  @Override
  public void reset() {
    log.warn("Invalidating <serviceConnectivityCache> cache");
    // Drops every cached state, so the next read of each service runs a fresh health check.
    componentsState.invalidateAll();
  }

}
