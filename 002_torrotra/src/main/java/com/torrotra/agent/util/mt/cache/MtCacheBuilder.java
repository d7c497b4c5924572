/*
 * Configures a Caffeine builder for tenant-wrapped keys and turns it into an MtCache or
 * MtLoadingCache. Every setting method changes the one shared Caffeine builder and returns this,
 * so settings come first and build comes last. Caffeine rejects setting the same option twice.
 * removalListener and build(loader) adapt the caller's listener and loader so that they see the
 * plain key, while the cache itself stores TenantCacheKey entries.
 */
package com.torrotra.agent.util.mt.cache;

import com.github.benmanes.caffeine.cache.CacheLoader;
import com.github.benmanes.caffeine.cache.Caffeine;
import com.github.benmanes.caffeine.cache.RemovalListener;
import com.torrotra.agent.user.tenant.TenantContext;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

import org.checkerframework.checker.nullness.qual.NonNull;
import org.checkerframework.checker.nullness.qual.Nullable;

@SuppressWarnings("rawtypes")
public class MtCacheBuilder<K, V> {

  /**
   * Raw and non-final because removalListener replaces it with the differently typed builder that
   * Caffeine returns.
   */
  private Caffeine builder;

  private MtCacheBuilder(@NonNull Caffeine<Object, Object> builder) {
    this.builder = builder;
  }

  public static MtCacheBuilder<Object, Object> newBuilder() {
    return new MtCacheBuilder<>(Caffeine.newBuilder());
  }

  public MtCacheBuilder<K, V> expireAfterWrite(Duration duration) {
    builder.expireAfterWrite(duration);
    return this;
  }

  public MtCacheBuilder<K, V> expireAfterWrite(long period, TimeUnit unit) {
    builder.expireAfterWrite(period, unit);
    return this;
  }

  public MtCacheBuilder<K, V> expireAfterAccess(@NonNull Duration duration) {
    builder.expireAfterAccess(duration);
    return this;
  }

  public MtCacheBuilder<K, V> expireAfterAccess(long period, TimeUnit unit) {
    builder.expireAfterAccess(period, unit);
    return this;
  }

  /**
   * Caffeine only allows refresh on a loading cache, so combine this with build(loader), not
   * build().
   */
  public MtCacheBuilder<K, V> refreshAfterWrite(long period, TimeUnit unit) {
    builder.refreshAfterWrite(period, unit);
    return this;
  }

  public MtCacheBuilder<K, V> recordStats() {
    builder.recordStats();
    return this;
  }

  public MtCacheBuilder<K, V> maximumSize(long size) {
    builder.maximumSize(size);
    return this;
  }

  public MtCacheBuilder<K, V> softValues() {
    builder.softValues();
    return this;
  }

  @SuppressWarnings({"unchecked", "rawtypes"})
  public <K1 extends K, V1 extends V> MtCacheBuilder<K1, V1> removalListener(
      @NonNull RemovalListener<? super K1, ? super V1> removalListener) {
    // The listener receives the original key, without the tenant wrapper
    builder =
        builder.removalListener(
            (key, value, cause) -> removalListener.onRemoval((K1) ((TenantCacheKey) key).getKey(), (V1) value, cause));
    return (MtCacheBuilder<K1, V1>) this;
  }

  public <K1 extends K, V1 extends V> MtLoadingCache<K1, V1> build(
      @NonNull final CacheLoader<? super K1, V1> loader) {
    return new MtLoadingCache<>(
        builder.build(
            new CacheLoader<TenantCacheKey<K1>, V1>() {
              @Override
              public @Nullable V1 load(@NonNull TenantCacheKey<K1> key) throws Exception {
                // For a key wrapping tenant A and key 42, the caller's loader is called with 42
                // while doWithTenant makes A current.
                return TenantContext.doWithTenant(key.getTenant(), () -> loader.load(key.getKey()));
              }
            }));
  }

  public <K1 extends K, V1 extends V> MtCache<K1, V1> build() {
    return new MtCache<>(builder.build());
  }
}
