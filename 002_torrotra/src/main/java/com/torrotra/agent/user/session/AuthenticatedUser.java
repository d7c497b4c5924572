package com.torrotra.agent.user.session;

import com.torrotra.agent.user.caching.UserInfo;

import javax.annotation.Nullable;

import lombok.Value;

@Value
final class AuthenticatedUser {

  private final UserInfo userInfo;
  @Nullable private final String oboKmToken;
  @Nullable private final String oboSessionToken;
  @Nullable private final String commonJWT;
  private final boolean skdEnabled;

  private AuthenticatedUser(final UserInfo userInfo,
                            @Nullable final String oboKmToken,
                            @Nullable final String oboSessionToken,
                            @Nullable final String commonJWT,
                            boolean skdEnabled) {
    this.userInfo = userInfo;
    this.oboKmToken = oboKmToken;
    this.skdEnabled = skdEnabled;
    this.oboSessionToken = oboSessionToken;
    this.commonJWT = commonJWT;
  }

  /**
   * User without any OBO token or JWT; only here does the caller choose skdEnabled.
   */
  public AuthenticatedUser(final UserInfo userInfo, boolean skdEnabled) {
    this(userInfo, null, null, null, skdEnabled);
  }

  /**
   * Create the authenticated user with obo token.
   * @param userInfo  userInfo
   * @param oboKmToken obo token
   * @return new instance of authenticated user
   */
  public static AuthenticatedUser obo(final UserInfo userInfo, final String oboKmToken) {
    // The only OBO variant with skdEnabled false; it carries a key manager token, not a session
    // token.
    return new AuthenticatedUser(userInfo, oboKmToken, null, null, false);
  }

  /**
   * Create the authenticated user with obo session token in SKD mode.
   * @param userInfo userInfo
   * @param oboSessionToken obo session token
   * @return new instance of authenticated user
   */
  public static AuthenticatedUser oboSkd(final UserInfo userInfo, final String oboSessionToken) {
    // SKD variants below always set skdEnabled true and never set oboKmToken.
    return new AuthenticatedUser(userInfo, null, oboSessionToken, null, true);
  }

  /**
   * Create the authenticated user with commonJWT token in SKD mode
   *
   * @param userInfo user information
   * @param commonJWT common JWT string
   * @return new instance of authenticated user
   */
  public static AuthenticatedUser commonJwt(final UserInfo userInfo, final String commonJWT) {
    return new AuthenticatedUser(userInfo, null, null, commonJWT, true);
  }

  /**
   * Create the authenticated user with commonJWT in SKD mode and obo session token
   *
   * @param userInfo user information
   * @param commonJWT common JWT string
   * @param oboSessionToken obo session token
   * @return new instance of authenticated user
   */
  public static AuthenticatedUser commonJwtOBO(final UserInfo userInfo,
                                               final String commonJWT,
                                               final String oboSessionToken) {
    return new AuthenticatedUser(userInfo, null, oboSessionToken, commonJWT, true);
  }

  /**
   * Only userInfo is printed, so no OBO token or JWT appears in this output, unlike the
   * Lombok-generated toString.
   */
  @Override
  public String toString() {
    return "AuthenticatedUser{"
        + "userInfo=" + userInfo
        + '}';
  }
}
