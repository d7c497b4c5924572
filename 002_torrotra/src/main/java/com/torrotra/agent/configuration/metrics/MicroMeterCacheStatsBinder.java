/*
 * Adapts a CacheStatisticsProvider to Micrometer's cache binder, so size, hit, miss, eviction and
 * put counts, plus eviction weight, load time and load success and failure counts, become meters
 * tagged with the cache name. Each meter reads the provider's current stats when the registry
 * polls it. Two helpers return null or 0 when getCache() yields null.
 */
package com.torrotra.agent.configuration.metrics;

import com.torrotra.agent.user.caching.CacheStatisticsProvider;

import io.micrometer.core.instrument.FunctionCounter;
import io.micrometer.core.instrument.MeterRegistry;
import io.micrometer.core.instrument.TimeGauge;
import io.micrometer.core.instrument.binder.cache.CacheMeterBinder;

import java.util.Collections;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

public class MicroMeterCacheStatsBinder extends CacheMeterBinder<CacheStatisticsProvider> {

  public MicroMeterCacheStatsBinder(CacheStatisticsProvider cache) {
    // The provider's cache name becomes the cache tag, with no extra tags.
    super(cache, cache.getCacheName(), Collections.emptyList());
  }

  @Override
  protected Long size() {
    return getMetric(CacheStatisticsProvider::getEstimatedSize);
  }

  @Override
  protected long hitCount() {
    return getMetricAsLong(cacheStatisticsProvider -> cacheStatisticsProvider.getStats().getHitCount());
  }

  @Override
  protected Long missCount() {
    return getMetric(cacheStatisticsProvider -> cacheStatisticsProvider.getStats().getMissCount());
  }

  @Override
  protected Long evictionCount() {
    return getMetric(cacheStatisticsProvider -> cacheStatisticsProvider.getStats().getEvictionCount());
  }

  @Override
  protected long putCount() {
    // The put count is reported from the stats' load count.
    return getMetricAsLong(cacheStatisticsProvider -> cacheStatisticsProvider.getStats().getLoadCount());
  }

  @Override
  protected void bindImplementationSpecificMetrics(MeterRegistry registry) {
    CacheStatisticsProvider cache = getCache();

    // Counter over the stats' total eviction weight, read on each poll.
    FunctionCounter.builder("cache.eviction.weight", cache, c -> c.getStats().getEvictionWeight())
        .tags(getTagsWithCacheName())
        .description("The sum of weights of evicted entries. This total does not include manual invalidations.")
        .register(registry);

    // The stats' total load time is interpreted as nanoseconds.
    TimeGauge.builder("cache.load.duration", cache, TimeUnit.NANOSECONDS, c -> c.getStats().getTotalLoadTime())
        .tags(getTagsWithCacheName())
        .description("The time the cache has spent loading new values")
        .register(registry);

    // Both counters share the name cache.load and differ only by the result tag, success or
    // failure.
    FunctionCounter.builder("cache.load", cache, c -> c.getStats().getLoadSuccessCount())
        .tags(getTagsWithCacheName())
        .tags("result", "success")
        .description("The number of times cache lookup methods have successfully loaded a new value")
        .register(registry);
    FunctionCounter.builder("cache.load", cache, c -> c.getStats().getLoadFailureCount())
        .tags(getTagsWithCacheName())
        .tags("result", "failure")
        .description("The number of times Cache lookup methods failed to load a new value, either because no value was found or an exception was thrown while loading")
        .register(registry);
  }

  /**
   * Yields null when getCache() returns null; otherwise it returns whatever the function produces.
   */
  protected Long getMetric(Function<CacheStatisticsProvider, Long> function) {
    return getCache() != null ? function.apply(getCache()) : null;
  }

  /**
   * Same lookup as getMetric, but it returns 0 instead of null when getCache() returns null.
   */
  protected long getMetricAsLong(Function<CacheStatisticsProvider, Long> function) {
    return getCache() != null ? function.apply(getCache()) : 0L;
  }
}
