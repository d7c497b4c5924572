/*
 * Bundles one user's session, combining identity from UserInfo, credentials from
 * UserAuthentication and per-user data from UserCache, with each getter delegating to one of the
 * three. SbeSessionManager builds the production instances and shares one UserCache among every
 * session of the same user. The test constructors build an instance with no UserInfo and a cache
 * holding only account info.
 */
package com.torrotra.agent.user.session;

import com.google.common.annotations.VisibleForTesting;
import com.torrotra.agent.crypto.AuthProvider;
import com.torrotra.agent.user.AccountInfo;
import com.torrotra.agent.user.caching.UserInfo;
import com.torrotra.agent.user.caching.UserKeyCache;
import com.torrotra.agent.user.pod.PodInfo;

import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds all session information for a given user.
 *
 * Use {@link SbeSessionManager} to build session for a user
 *
 * @see SbeSessionManager#getSession(String, String)
 */
public class SbeSession {
  private static final Logger LOG = LoggerFactory.getLogger(SbeSession.class);
  private final UserInfo userInfo;
  private final UserAuthentication user;
  private final UserCache cache;

  public SbeSession(UserInfo userInfo, UserAuthentication user, UserCache cache) {
    this.userInfo = userInfo;
    this.user = user;
    this.cache = cache;
  }

  @VisibleForTesting
  public SbeSession(String sessionToken, String keyManagerToken, AccountInfo accountInfo) {
    this.userInfo = null;
    // Third argument false marks the session as not SKD-enabled, and neither an OBO SKD session
    // nor a common JWT is set.
    this.user = new UserAuthentication(sessionToken, keyManagerToken, false,null,null);
    this.cache = new UserCache(accountInfo, null, null);
  }

  @VisibleForTesting
  public SbeSession(String sessionToken, String keyManagerToken) {
    // Account info is left null as well.
    this(sessionToken, keyManagerToken, null);
  }

  public AccountInfo getAccountInfo() {
    return cache.getAccountInfo();
  }

  public PodInfo getPodInfo() {
    return cache.getPodInfo();
  }

  public UserKeyCache getUserKeyCache() {
    return cache.getUserKeyCache();
  }

  public AuthProvider getAuthProvider() {
    return user.getAuthProvider();
  }

  public String getToken() {
    return user.getToken();
  }

  public String getCommonJWT() {
    return user.getCommonJWT();
  }

  public String getKeyManagerToken() {
    return user.getKeyManagerToken();
  }

  /**
   * These three getters read userInfo, which only the first constructor sets.
   */
  public String getAppId() {
    return userInfo.getAppId();
  }

  public boolean isObo() {
    return userInfo.isObo();
  }

  public Set<String> getAppPermissions() {
    return userInfo.getAppPermissions();
  }
}
