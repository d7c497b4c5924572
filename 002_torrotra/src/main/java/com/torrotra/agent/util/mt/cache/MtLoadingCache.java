/*
 * Wraps a Caffeine LoadingCache whose keys are TenantCacheKey values. get and put pair the key
 * with the current tenant. A miss in get runs the loader that MtCacheBuilder.build(loader)
 * installed, which sees the plain key under the key's tenant. invalidateAll, estimatedSize and
 * stats act on all tenants' entries together.
 */
package com.torrotra.agent.util.mt.cache;

import com.github.benmanes.caffeine.cache.LoadingCache;
import com.github.benmanes.caffeine.cache.stats.CacheStats;
import com.torrotra.agent.AgentCache;
import com.torrotra.agent.user.tenant.TenantContext;

import org.checkerframework.checker.nullness.qual.NonNull;

/**
 * Multi-tenant-aware loading cache. The current tenant is automatically appended to the provided
 * cache key.
 */
@AgentCache(mt = "Tenant is part of the cache key")
public class MtLoadingCache<K, V> {

  private final LoadingCache<TenantCacheKey<K>, V> delegate;

  public MtLoadingCache(@NonNull LoadingCache<TenantCacheKey<K>, V> delegate) {
    this.delegate = delegate;
  }

  public V get(K key) {
    return delegate.get(new TenantCacheKey<>(TenantContext.currentTenant(), key));
  }

  public void put(K key, V value) {
    delegate.put(new TenantCacheKey<>(TenantContext.currentTenant(), key), value);
  }

  public void invalidateAll() {
    delegate.invalidateAll();
  }

  public long estimatedSize() {
    return delegate.estimatedSize();
  }

  public CacheStats stats() {
    return delegate.stats();
  }
}
