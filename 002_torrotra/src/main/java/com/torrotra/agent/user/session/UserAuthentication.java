package com.torrotra.agent.user.session;

import com.torrotra.agent.crypto.AuthProvider;

import lombok.Getter;

/**
 * The credentials of one request: session token, key manager token, OBO session for SKD and
 * common JWT, any of which may be null, and the auth provider built from them.
 */
@Getter
public class UserAuthentication {
  private final String token;
  private final String keyManagerToken;
  private final boolean skdEnabled;
  private final String oboSkdSession;
  private final String commonJWT;
  private final AuthProvider authProvider;

  public UserAuthentication(String token, String keyManagerToken, boolean skdEnabled,
      String oboSkdSession, String commonJWT) {
    this.token = token;
    this.keyManagerToken = keyManagerToken;
    this.skdEnabled = skdEnabled;
    this.oboSkdSession = oboSkdSession;
    this.commonJWT = commonJWT;
    this.authProvider = AuthProviderFactory.createAuthProvider(token, keyManagerToken, skdEnabled,
        oboSkdSession, commonJWT);
  }
}
