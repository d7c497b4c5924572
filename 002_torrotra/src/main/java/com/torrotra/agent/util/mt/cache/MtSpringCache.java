/*
 * Adapts a Spring Cache so that each keyed read, write and eviction goes through a TenantCacheKey
 * built from TenantContext.currentTenant() and the caller's key. getName and clear act on the
 * wrapped cache as a whole, and clear removes every tenant's entries.
 */
package com.torrotra.agent.util.mt.cache;

import com.torrotra.agent.AgentCache;
import com.torrotra.agent.user.tenant.TenantContext;

import java.util.concurrent.Callable;

import org.jetbrains.annotations.NotNull;
import org.springframework.cache.Cache;

@AgentCache(mt = "Tenant is part of the cache key")
public class MtSpringCache implements Cache {
  private final Cache delegate;

  public MtSpringCache(final Cache cache) {
    this.delegate = cache;
  }

  @Override
  @NotNull
  public String getName() {
    return delegate.getName();
  }

  @NotNull
  public Object getNativeCache() {
    // Returns the wrapped Spring cache, not that cache's own native store.
    return delegate;
  }

  @Override
  public ValueWrapper get(@NotNull Object key) {
    return delegate.get(new TenantCacheKey(TenantContext.currentTenant(), key));
  }

  @Override
  public <T> T get(@NotNull Object key, Class<T> type) {
    return delegate.get(new TenantCacheKey(TenantContext.currentTenant(), key), type);
  }

  @Override
  public <T> T get(@NotNull Object key, @NotNull Callable<T> valueLoader) {
    // The value loader is passed through TenantContext.withCurrentTenant before the delegate may
    // call it.
    return delegate.get(
        new TenantCacheKey(TenantContext.currentTenant(), key),
        TenantContext.withCurrentTenant(valueLoader));
  }

  @Override
  public void put(@NotNull Object key, Object value) {
    delegate.put(new TenantCacheKey<>(TenantContext.currentTenant(), key), value);
  }

  @Override
  public void evict(@NotNull Object key) {
    delegate.evict(new TenantCacheKey<>(TenantContext.currentTenant(), key));
  }

  @Override
  public void clear() {
    delegate.clear();
  }
}
