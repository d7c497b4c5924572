package com.torrotra.agent.crypto;

import com.torrotra.agent.AgentCache;
import com.torrotra.agent.client.AgentClientFactory;
import com.torrotra.agent.configuration.AgentConfig;
import com.torrotra.agent.crypto.client.BaseCryptoClient;
import com.torrotra.agent.crypto.exception.CryptoException;
import com.torrotra.agent.crypto.exception.CryptoHttpException;
import com.torrotra.agent.crypto.model.EntityKey;
import com.torrotra.agent.crypto.model.UserAccountKey;
import com.torrotra.agent.user.caching.WrappedException;
import com.torrotra.agent.user.caching.model.CacheStatsWrapper;
import com.torrotra.agent.util.mt.cache.MtCache;
import com.torrotra.agent.util.mt.cache.MtCacheBuilder;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Component;

/**
 * The pod's entity keys (shared by all users, used for signals), one per rotation id. A key is
 * fetched once with the credentials of whichever user asks first, then shared.
 */
@AgentCache(mt = "Tenant is part of the cache key")
@Slf4j
@Component
public class SharedKeyCache {

  private final AgentClientFactory agentClientFactory;
  private final MtCache<Long, EntityKey> entityKeyCache;

  public SharedKeyCache(AgentClientFactory agentClientFactory, AgentConfig agentConfig) {
    this.agentClientFactory = agentClientFactory;
    // Time to live in hours (agent.limits.sharedKeyCache.ttl).
    this.entityKeyCache = MtCacheBuilder.newBuilder().recordStats()
        .expireAfterWrite(agentConfig.getSharedKeyCacheTtl(), TimeUnit.HOURS)
        .build();
  }

  /**
   * With simplified key delivery the key store hands out the entity key directly; otherwise it is
   * unwrapped with the user's account key of that rotation.
   */
  public EntityKey getEntityKeyForRotation(long rotationId, AuthProvider authProvider,
      UserAccountKey accountKey) throws IOException, CryptoHttpException, CryptoException {
    return WrappedException.unwrap(() -> entityKeyCache.get(rotationId, key -> {
      log.debug("Entity key for rotationId={} was not present in cache, fetching it", key);
      BaseCryptoClient cryptoClient = agentClientFactory.getCryptoClient();
      try {
        return authProvider.isSkdEnabled()
            ? cryptoClient.getEntityKey(authProvider)
            : cryptoClient.getEntityKey(authProvider, accountKey, key);
      } catch (IOException | CryptoHttpException | CryptoException e) {
        throw new WrappedException(e);
      }
    }));
  }

  public CacheStatsWrapper getRotationIdsStats() {
    return new CacheStatsWrapper(entityKeyCache.stats());
  }

  public long getRotationIdsEstimatedSize() {
    return entityKeyCache.estimatedSize();
  }
}
