/*
 * Creates exactly one of two datafeed beans, based on the bypass property: a StreamingService when
 * it is "true", otherwise a DatafeedV1ToV2Service. The bridge service keeps each datafeed's last
 * ack id in a Caffeine cache built for that bean. The cache is wrapped first in a Spring
 * CaffeineCache and then in an MtSpringCache, and is also read by a statistics provider built on
 * the same Caffeine instance.
 */
package com.torrotra.agent.configuration;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.github.benmanes.caffeine.cache.Cache;
import com.github.benmanes.caffeine.cache.Caffeine;
import com.torrotra.agent.datafeed.bridge.DatafeedV1ToV2Service;
import com.torrotra.agent.datafeed.v1.StreamingService;
import com.torrotra.agent.datafeed.v1.streaming.StreamingConnectionManager;
import com.torrotra.agent.datafeed.v2.Datafeed2Service;
import com.torrotra.agent.datafeed.v2.PresenceService;
import com.torrotra.agent.user.UsersService;
import com.torrotra.agent.user.caching.CacheStatisticsProvider;
import com.torrotra.agent.user.caching.model.CacheStatsWrapper;
import com.torrotra.agent.util.mt.cache.MtSpringCache;

import java.time.Duration;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.cache.caffeine.CaffeineCache;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * Chooses how datafeed v1 calls are served: by default through the datafeed 2 backend (the
 * bridge), or straight from the pod's datafeed 1 streams when
 * agent.bypassDf1ToDf2Bridge.enabled is true. Firehoses always use the pod's streams.
 */
@Configuration
public class RealtimeEventsConfig {

  /**
   * Package-private and named by both conditions, so the two beans switch on one key. Only "true"
   * or "false" (or no value at all) match, so a value such as "yes" creates neither bean.
   */
  static final String BYPASS_BRIDGE = "agent.bypassDf1ToDf2Bridge.enabled";
  /**
   * The service's cache and the statistics provider both report under this name, so they always
   * agree.
   */
  private static final String ACK_IDS_CACHE = "DATAFEED_V1_TO_V2_ACK_IDS_CACHE";
  /**
   * A datafeed not read for this long forgets its ack id; its next read starts afresh.
   */
  private static final Duration ACK_ID_EXPIRATION = Duration.ofDays(1);

  @Bean
  @ConditionalOnProperty(name = BYPASS_BRIDGE, havingValue = "true")
  public StreamingService streamingService(StreamingConnectionManager streamingConnectionManager,
      UsersService usersService) {
    return new StreamingService(streamingConnectionManager, usersService);
  }

  @Bean
  @ConditionalOnProperty(name = BYPASS_BRIDGE, havingValue = "false", matchIfMissing = true)
  public DatafeedV1ToV2Service datafeedV1ToV2Service(Datafeed2Service datafeed2Service,
      PresenceService presenceService, ObjectMapper mapper,
      StreamingConnectionManager streamingConnectionManager, UsersService usersService) {
    // datafeed id -> last ack id
    Cache<Object, Object> ackIds = Caffeine.newBuilder()
        .recordStats()
        .expireAfterAccess(ACK_ID_EXPIRATION)
        .build();
    // The wrapper and the statistics provider share one Caffeine instance. Without recordStats
    // above, the statistics would always read zero.
    return new DatafeedV1ToV2Service(datafeed2Service, presenceService, mapper,
        new MtSpringCache(new CaffeineCache(ACK_IDS_CACHE, ackIds)), cacheStatistics(ackIds),
        streamingConnectionManager, usersService);
  }

  /**
   * Every call reads the live cache, so the figures follow the service's use of it rather than a
   * snapshot taken here.
   */
  private static CacheStatisticsProvider cacheStatistics(Cache<Object, Object> cache) {
    return new CacheStatisticsProvider() {
      @Override
      public CacheStatsWrapper getStats() {
        return new CacheStatsWrapper(cache.stats());
      }

      @Override
      public long getEstimatedSize() {
        return cache.estimatedSize();
      }

      @Override
      public String getCacheName() {
        return ACK_IDS_CACHE;
      }
    };
  }
}
