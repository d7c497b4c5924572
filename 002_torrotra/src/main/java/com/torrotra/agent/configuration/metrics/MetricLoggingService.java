/*
 * Reads JVM and process gauges from the meter registry on a fixed schedule, along with cache
 * statistics and connectivity states, and writes them as log lines. At startup each cache
 * statistics provider is bound to the registry, so its cache meters appear there too. A run does
 * work only when metrics logging is enabled and the agent is single-tenant. It then logs one line
 * per cache, one for the shared-key rotation id cache, and one health line whose format depends on
 * the key manager health check flag. The tracing MDC and the current tenant are cleared after
 * every run, even when it fails.
 */
package com.torrotra.agent.configuration.metrics;

import com.torrotra.agent.configuration.AgentConfig;
import com.torrotra.agent.crypto.SharedKeyCache;
import com.torrotra.agent.health.ServiceConnectivityCache;
import com.torrotra.agent.health.UserConnectivityCache;
import com.torrotra.agent.user.ServiceType;
import com.torrotra.agent.user.caching.CacheStatisticsProvider;
import com.torrotra.agent.user.caching.model.CacheStatsWrapper;
import com.torrotra.agent.user.service.ServiceUserType;
import com.torrotra.agent.user.tenant.Tenant;
import com.torrotra.agent.user.tenant.TenantContext;
import com.torrotra.agent.util.TracingUtils;

import io.micrometer.core.instrument.MeterRegistry;

import java.util.List;

import javax.annotation.PostConstruct;

import lombok.extern.slf4j.Slf4j;

import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Service;

@Slf4j
@Service
public class MetricLoggingService {
  private static final org.slf4j.Logger LOG = log;

  /**
   * These meters must already exist in the registry; Micrometer's registry.get(...).gauge() throws
   * when no matching meter is found, which ends that run.
   */
  private static final String JVM_THREADS_STATES = "jvm.threads.states";
  private static final String JVM_MEMORY_USED = "jvm.memory.used";
  private static final String PROCESS_CPU_USAGE = "process.cpu.usage";
  private static final String PROCESS_FILES_OPEN = "process.files.open";
  private static final String PROCESS_FILES_MAX = "process.files.max";
  private static final String CACHE_SIZE = "cache.size";
  /**
   * Values of the state tag that pick one thread-state gauge apiece.
   */
  private static final String TERMINATED =  "terminated";
  private static final String BLOCKED = "blocked";
  private static final String RUNNABLE = "runnable";
  private static final String WAITING =  "waiting";
  private static final String STATE = "state";
  /**
   * Has twelve placeholders filled in the order memory, unit, CPU, open and max files, four thread
   * states, then POD, key manager and service user; the argument order in the call must match.
   */
  private static final String LOG_FORMAT =
      "Metrics: JVM: (MEMORY={} {}), PROCESS: (CPU={}, OPEN_FILES={}/{}), THREADS: (RUNNABLE={}, WAITING={}, BLOCKED={}, TERMINATED={}), HEALTH: (POD={}, KM={}, AGENT={})";
  /**
   * Same as LOG_FORMAT but without the key manager field, leaving eleven placeholders.
   */
  private static final String LOG_FORMAT_SKD =
    "Metrics: JVM: (MEMORY={} {}), PROCESS: (CPU={}, OPEN_FILES={}/{}), THREADS: (RUNNABLE={}, WAITING={}, BLOCKED={}, TERMINATED={}), HEALTH: (POD={}, AGENT={})";
  /**
   * Filled with cache name, stats and estimated size.
   */
  private static final String LOG_CACHE_FORMAT = "Metrics: {}: STATS={}, SIZE={}";

  private final AgentConfig agentConfig;
  private final MeterRegistry registry;
  private final List<CacheStatisticsProvider> cacheStatsProviders;
  private final ServiceConnectivityCache serviceConnectivityCache;
  private final UserConnectivityCache userConnectivityCache;
  private final SharedKeyCache sharedKeyCache;

  public MetricLoggingService(
    AgentConfig agentConfig,
    MeterRegistry registry,
    SharedKeyCache sharedKeyCache,
    List<CacheStatisticsProvider> cacheStatsProviders,
    ServiceConnectivityCache serviceConnectivityCache,
    UserConnectivityCache userConnectivityCache) {
      this.registry = registry;
      this.agentConfig = agentConfig;
      this.cacheStatsProviders = cacheStatsProviders;
      this.sharedKeyCache = sharedKeyCache;
      this.serviceConnectivityCache = serviceConnectivityCache;
      this.userConnectivityCache = userConnectivityCache;
  }

  /**
   * Runs once after injection. Each provider gets its own binder, and an empty provider list binds
   * nothing.
   */
  @PostConstruct
  public void setupCacheMicroMeter() {

    for (CacheStatisticsProvider cacheStatisticsProvider : cacheStatsProviders) {
      new MicroMeterCacheStatsBinder(cacheStatisticsProvider).bindTo(registry);
    }
  }

  /**
   * The interval comes from the agentConfig bean through a SpEL expression. With fixedRate, runs
   * are spaced from their start times.
   */
  @Scheduled(fixedRateString  = "#{@agentConfig.metricsLoggingIntervalInMillis}")
  public void computeAndLogMetrics() {
    // Set before the try so the finally block always clears it.
    TracingUtils.setMDC();
    try {
      // When this is false the run only clears the MDC and tenant.
      if (agentConfig.getEnableMetricsLogging() && !agentConfig.isMt()) {  // if metrics logging is enabled and it is not multi-tenant
        TenantContext.doWithTenant(Tenant.singleTenant(), () -> {
          double jvmMemoryUsed = registry.get(JVM_MEMORY_USED).gauge().value();
          double jvmCpuUsage = registry.get(PROCESS_CPU_USAGE).gauge().value();
          double jvmOpenFiles = registry.get(PROCESS_FILES_OPEN).gauge().value();
          double jvmMaxFiles = registry.get(PROCESS_FILES_MAX).gauge().value();

          // Base unit of the memory gauge's id, logged right after its value.
          String jvmMemoryBaseUnit = registry.get(JVM_MEMORY_USED).gauge().getId().getBaseUnit();

          // The shared key cache is not among the providers, so its stats are fetched and logged
          // separately.
          CacheStatsWrapper sharedCacheRotationIdsStats = sharedKeyCache.getRotationIdsStats();

          // Filtering by the state tag selects the gauge for one thread state.
          double terminatedThreads = registry.get(JVM_THREADS_STATES).tag(STATE, TERMINATED).gauge().value();
          double blockedThreads = registry.get(JVM_THREADS_STATES).tag(STATE, BLOCKED).gauge().value();
          double runnableThreads = registry.get(JVM_THREADS_STATES).tag(STATE, RUNNABLE).gauge().value();
          double waitingThreads = registry.get(JVM_THREADS_STATES).tag(STATE, WAITING).gauge().value();

          for (CacheStatisticsProvider cacheStatisticsProvider : cacheStatsProviders) {
            LOG.info(LOG_CACHE_FORMAT, cacheStatisticsProvider.getCacheName(), cacheStatisticsProvider.getStats(), cacheStatisticsProvider.getEstimatedSize());
          }
          // Uses a fixed label because this cache has no provider name.
          LOG.info(LOG_CACHE_FORMAT, "SHARED_CACHE_CERT_ROTATION_ID", sharedCacheRotationIdsStats, sharedKeyCache.getRotationIdsEstimatedSize());
          // Inside this block isMt() is already false, so the format choice rests on the key
          // manager health check flag.
          if (agentConfig.isMt() || agentConfig.getKeyManagerHealthCheckEnabled()) {
            // The full format adds key manager reachability next to POD reachability and service
            // user authentication.
            LOG.info(LOG_FORMAT, jvmMemoryUsed, jvmMemoryBaseUnit, jvmCpuUsage, jvmOpenFiles, jvmMaxFiles, runnableThreads, waitingThreads, blockedThreads, terminatedThreads,
                serviceConnectivityCache.getConnectivityStateOfService(ServiceType.POD).isReachable(),
                serviceConnectivityCache.getConnectivityStateOfService(ServiceType.KEY_MANAGER).isReachable(),
                userConnectivityCache.getConnectivityStateOfUser(ServiceUserType.AGENTSERVICE).isAuthenticated());
          } else {
            // Without key manager health checks only POD reachability and service user
            // authentication are reported.
            LOG.info(LOG_FORMAT_SKD, jvmMemoryUsed, jvmMemoryBaseUnit, jvmCpuUsage, jvmOpenFiles, jvmMaxFiles, runnableThreads, waitingThreads, blockedThreads, terminatedThreads,
              serviceConnectivityCache.getConnectivityStateOfService(ServiceType.POD).isReachable(),
              userConnectivityCache.getConnectivityStateOfUser(ServiceUserType.AGENTSERVICE).isAuthenticated());
          }
        });
      }
    } finally {
      TracingUtils.clearMDC();
      // Clears the tenant on every run, including runs where the flags skipped the work.
      TenantContext.clearCurrentTenant();
    }
  }
}
