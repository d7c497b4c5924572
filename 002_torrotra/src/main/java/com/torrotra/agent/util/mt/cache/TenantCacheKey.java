package com.torrotra.agent.util.mt.cache;

import com.torrotra.agent.user.tenant.Tenant;

import lombok.Value;

/**
 * A cache key qualified by its tenant, so tenants never see each other's entries.
 */
@Value
public class TenantCacheKey<K> {
  Tenant tenant;
  K key;
}
