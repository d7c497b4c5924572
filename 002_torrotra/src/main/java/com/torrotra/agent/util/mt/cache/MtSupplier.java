/*
 * Holds one value per tenant in a Caffeine cache keyed by the Tenant object itself. Every method
 * except the bulk ones reads TenantContext.currentTenant() at call time, so the same instance
 * returns different values under different tenants. invalidateAll, estimatedSize and stats span
 * all tenants.
 */
package com.torrotra.agent.util.mt.cache;

import com.github.benmanes.caffeine.cache.Cache;
import com.github.benmanes.caffeine.cache.stats.CacheStats;
import com.torrotra.agent.AgentCache;
import com.torrotra.agent.user.tenant.Tenant;
import com.torrotra.agent.user.tenant.TenantContext;

import java.util.function.Function;

import org.checkerframework.checker.nullness.qual.NonNull;

/**
 * Multi-tenant-aware cache with the current tenant as key. Used for values for which the tenant ID
 * completely distinguishes each entry.
 */
@AgentCache(mt = "Tenant is the cache key")
public class MtSupplier<V> {

  private final Cache<Tenant, V> delegate;

  public MtSupplier(@NonNull Cache<Tenant, V> delegate) {
    this.delegate = delegate;
  }

  public V getIfPresent() {
    return delegate.getIfPresent(TenantContext.currentTenant());
  }

  public V get(@NonNull Function<Tenant, ? extends V> loader) {
    // On a miss the loader gets the current tenant as its argument and runs with that tenant made
    // current through supplyWithTenant.
    return delegate.get(
        TenantContext.currentTenant(), tenant -> TenantContext.supplyWithTenant(tenant, () -> loader.apply(tenant)));
  }

  public void put(V value) {
    delegate.put(TenantContext.currentTenant(), value);
  }

  public void invalidate() {
    delegate.invalidate(TenantContext.currentTenant());
  }

  public void invalidateAll() {
    this.delegate.invalidateAll();
  }

  public long estimatedSize() {
    return delegate.estimatedSize();
  }

  public CacheStats stats() {
    return delegate.stats();
  }
}
