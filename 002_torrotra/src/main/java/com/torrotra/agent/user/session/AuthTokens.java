/*
 * Holds hashed tokens as an immutable value in one of two forms: a session token with an optional
 * key manager token, or a common JWT alone.
 */
package com.torrotra.agent.user.session;

import com.torrotra.agent.user.caching.HashedToken;

import lombok.Value;

@Value
final class AuthTokens {
  private final HashedToken hashedSessionToken;
  private final HashedToken hashedKeyManagerToken;
  private final HashedToken hashedCommonJWT;

  public AuthTokens(final String sessionToken, final String keyManagerToken) {
    this.hashedSessionToken = new HashedToken(sessionToken);
    // A null key manager token stays null instead of being hashed.
    if (keyManagerToken == null) {
      this.hashedKeyManagerToken = null;
    } else {
      this.hashedKeyManagerToken = new HashedToken(keyManagerToken);
    }
    this.hashedCommonJWT = null;
  }

  /**
   * JWT-only form: both session-related hashes are null.
   */
  public AuthTokens(final String commonJWT) {
    this.hashedSessionToken = null;
    this.hashedKeyManagerToken = null;
    this.hashedCommonJWT = new HashedToken(commonJWT);
  }
}
