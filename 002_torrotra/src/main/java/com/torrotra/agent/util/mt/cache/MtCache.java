/*
 * Wraps a Caffeine cache so that each lookup, load, store and single-key invalidation pairs the
 * caller's key with TenantContext.currentTenant() inside a TenantCacheKey. The bulk operations
 * invalidateAll, cleanUp, estimatedSize and stats pass straight to the delegate, so they cover
 * every tenant's entries at once. Instances come from MtCacheBuilder.build().
 */
package com.torrotra.agent.util.mt.cache;

import com.github.benmanes.caffeine.cache.Cache;
import com.github.benmanes.caffeine.cache.stats.CacheStats;
import com.torrotra.agent.AgentCache;
import com.torrotra.agent.user.tenant.TenantContext;

import java.util.function.Function;

import org.checkerframework.checker.nullness.qual.NonNull;

/**
 * Multi-tenant-aware cache. The current tenant is automatically appended to the provided
 * cache key.
 */
@AgentCache(mt = "Tenant is part of the cache key")
public class MtCache<K, V> {

  private final Cache<TenantCacheKey<K>, V> delegate;

  public MtCache(@NonNull Cache<TenantCacheKey<K>, V> delegate) {
    this.delegate = delegate;
  }

  public V getIfPresent(@NonNull K key) {
    return delegate.getIfPresent(new TenantCacheKey<>(TenantContext.currentTenant(), key));
  }

  public V get(@NonNull K key, @NonNull Function<? super K, ? extends V> loader) {
    // The lambda's parameter named tenant is the wrapped key. The loader runs under that key's
    // tenant through supplyWithTenant and receives only the unwrapped key.
    return delegate.get(
        new TenantCacheKey<>(TenantContext.currentTenant(), key),
        tenant ->
            TenantContext.supplyWithTenant(tenant.getTenant(), () -> loader.apply(tenant.getKey())));
  }

  public void put(K key, V value) {
    delegate.put(new TenantCacheKey<>(TenantContext.currentTenant(), key), value);
  }

  public void invalidate(@NonNull K key) {
    delegate.invalidate(new TenantCacheKey<>(TenantContext.currentTenant(), key));
  }

  /**
   * Clears the entries of all tenants, not just the current one.
   */
  public void invalidateAll() {
    delegate.invalidateAll();
  }

  public void cleanUp() {
    delegate.cleanUp();
  }

  public long estimatedSize() {
    return delegate.estimatedSize();
  }

  public CacheStats stats() {
    return delegate.stats();
  }
}
