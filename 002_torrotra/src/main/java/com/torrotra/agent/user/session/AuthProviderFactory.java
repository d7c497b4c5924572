/*
 * Builds an AuthProvider in session-token mode and loads it with the caller's session, key manager
 * and common JWT tokens before returning it.
 */
package com.torrotra.agent.user.session;

import com.torrotra.agent.crypto.AuthProvider;

public final class AuthProviderFactory {
  private AuthProviderFactory() {
  }

  public static AuthProvider createAuthProvider(String token,
                                                String kmsession,
                                                boolean skdEnabled,
                                                String skdSession,
                                                String commonJWT) {
    // skdEnabled only selects the provider's mode; every token below is set whether it is true or
    // not.
    AuthProvider provider = AuthProvider.sessionToken(skdEnabled);

    provider.getSymphonyAuth().setSession(token);
    provider.getSymphonyAuth().setAdditionalSession(skdSession);
    provider.getKeyManagerAuth().setSession(kmsession);
    provider.getCommonJWTAuth().setSession(commonJWT);
    // skdSession is set as the additional session on both the main session auth and the common JWT
    // auth.
    provider.getCommonJWTAuth().setAdditionalSession(skdSession);

    return provider;
  }
}
