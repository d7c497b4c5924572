/*
 * Authenticates a named user with a short-lived JWT signed by the configured private key, posting
 * it as JSON to the auth URL for doAuth or to the verify URL for doVerify.
 */
package com.torrotra.agent.user.service;

import com.torrotra.agent.util.JwtUtils;

import jakarta.ws.rs.client.Client;
import jakarta.ws.rs.client.Entity;
import jakarta.ws.rs.client.Invocation;
import jakarta.ws.rs.core.Response;

import java.security.Key;

import lombok.extern.slf4j.Slf4j;

@Slf4j
class RsaAuthTokenHolder extends AuthTokenHolder {

  /**
   * Milliseconds added to the current time, so each signed JWT expires two minutes after it is
   * built.
   */
  private static final int DEFAULT_TOKEN_VALIDITY = 120000;
  private final String userName;
  private final Key privateKey;

  public RsaAuthTokenHolder(Client client, String authUrl, String verifyUrl, String userName,
      Key privateKey) {
    super(authUrl, verifyUrl, client);
    this.privateKey = privateKey;
    this.userName = userName;
  }

  @Override
  Response doAuth() {
    return doCall(authUrl);
  }

  @Override
  Response doVerify() {
    return doCall(verifyUrl);
  }

  private Response doCall(String verifyUrl) {
    // Missing credentials produce a synthetic 401 instead of a request, which the base class
    // reports as a failed attempt.
    if (privateKey == null || userName == null) {
      return Response.status(401).entity("No user name or private key provided for RSA auth")
          .build();
    }
    AuthToken token = new AuthToken(userName, privateKey);
    Invocation.Builder builder = client.target(verifyUrl).request();
    return builder.post(Entity.json(token));
  }

  /**
   * A new instance, with a fresh expiry, is built on every call and serialized through its getter
   * into a "token" JSON field.
   */
  private static class AuthToken {
    private final String token;

    AuthToken(String userName, Key privateKey) {
      long expiration = System.currentTimeMillis() + DEFAULT_TOKEN_VALIDITY;
      this.token = JwtUtils.createSignedJwt(userName, expiration, privateKey);
    }

    public String getToken() {
      return token;
    }
  }
}
