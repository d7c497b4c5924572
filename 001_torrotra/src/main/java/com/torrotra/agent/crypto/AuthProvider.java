/*
 * Bundles the three Auth sets a request can use. sessionToken gives them fixed header names:
 * symphonyAuth sends its session as an "skey" cookie, keyManagerAuth as a "kmsession" cookie, and
 * commonJWTAuth as an Authorization bearer header. getPreferredSymphonyAuth chooses between the
 * first and the last.
 */
package com.torrotra.agent.crypto;

import lombok.AllArgsConstructor;
import lombok.Getter;

@AllArgsConstructor
@Getter
public class AuthProvider {

  private static final String BEARER_PREFIX = "Bearer ";

  private final Auth symphonyAuth;
  private final Auth keyManagerAuth;
  private final Auth commonJWTAuth;
  private final boolean skdEnabled;

  public static AuthProvider sessionToken(boolean skdEnabled) {
    return new AuthProvider(
        new Auth(Auth.SKEY_HEADER, Auth.AUTH_HEADER_CSRF_SYM_NAME, Auth.SKD_OBO_HEADER),
        new Auth(Auth.KM_SESSION_HEADER, Auth.AUTH_HEADER_CSRF_KM_NAME, null),
        new Auth(Auth.AUTH_HEADER, Auth.AUTH_HEADER_CSRF_SYM_NAME, Auth.SKD_OBO_HEADER),
        skdEnabled);
  }

  public boolean isCommonJWTAvailable() {
    // Availability depends on the session value, not just the object, because sessionToken always
    // creates commonJWTAuth with its session still null.
    return commonJWTAuth != null && commonJWTAuth.getSession() != null;
  }

  /**
   * The choice is made on each call, so once the JWT session is set, later calls return
   * commonJWTAuth.
   */
  public Auth getPreferredSymphonyAuth() {
    return isCommonJWTAvailable() ? getCommonJWTAuth() : getSymphonyAuth();
  }

  public static String toBearer(String token) {
    return BEARER_PREFIX + token;
  }
}
