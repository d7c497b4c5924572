package com.torrotra.agent.user.caching;

import com.torrotra.agent.user.tenant.Tenant;

import java.util.Collections;
import java.util.Set;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Value;

/**
 * Who a token belongs to: the user and tenant, and for an app acting on behalf of the user (OBO)
 * the app id and its permissions. Used as a cache key, so equal users share cached data.
 */
@Value
@AllArgsConstructor(access = AccessLevel.PRIVATE)
public class UserInfo {
  Long userId;
  Tenant tenant;
  String appId;
  Set<String> appPermissions;
  boolean obo;

  public UserInfo(Long userId, Tenant tenant) {
    this(userId, tenant, null, Collections.emptySet(), false);
  }

  /**
   * Null permissions are kept as an empty set.
   */
  public static UserInfo obo(Long userId, Tenant tenant, String appId, Set<String> appPermissions) {
    return new UserInfo(userId, tenant, appId,
        appPermissions == null ? Collections.emptySet() : appPermissions, true);
  }
}
