/*
 * Configures a Caffeine builder and turns it into an MtSupplier. Each setting changes the shared
 * builder and returns this, so settings must come before build. Only write expiry, access expiry
 * and statistics are offered here, though the public constructor accepts a builder already
 * configured elsewhere.
 */
package com.torrotra.agent.util.mt.cache;

import com.github.benmanes.caffeine.cache.Caffeine;

import java.time.Duration;

import org.checkerframework.checker.nullness.qual.NonNull;

public class MtSupplierBuilder<V> {

  private final Caffeine<Object, Object> builder;

  public MtSupplierBuilder(@NonNull Caffeine<Object, Object> builder) {
    this.builder = builder;
  }

  public static <V> MtSupplierBuilder<V> newBuilder() {
    return new MtSupplierBuilder<>(Caffeine.newBuilder());
  }

  public MtSupplierBuilder<V> expireAfterWrite(Duration duration) {
    builder.expireAfterWrite(duration);
    return this;
  }

  public MtSupplierBuilder<V> expireAfterAccess(Duration duration) {
    builder.expireAfterAccess(duration);
    return this;
  }

  public MtSupplierBuilder<V> recordStats() {
    builder.recordStats();
    return this;
  }

  public <V> MtSupplier<V> build() {
    return new MtSupplier<>(builder.build());
  }
}
