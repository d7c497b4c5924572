package com.torrotra.agent.user.caching;

import com.torrotra.agent.user.caching.model.CacheStatsWrapper;

import java.util.Map;
import java.util.Optional;

/**
 * Lets a cache report its statistics, size and name. A cache offers status reports only by
 * overriding getStatus.
 */
public interface CacheStatisticsProvider {

  CacheStatsWrapper getStats();

  long getEstimatedSize();

  String getCacheName();

  /**
   * Returns the status of this cache instance. The status is rendered as a mapping from status category to status value, the status
   * categories capturing the notion of "unit" or "part" of the cache.
   *
   * @return a mapping from status category to status value, or an empty {@code Optional} if the cache does not provide status reports.
   */
  default Optional<Map<String, String>> getStatus() {
    return Optional.empty();
  }
}
