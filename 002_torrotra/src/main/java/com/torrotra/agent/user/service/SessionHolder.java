/*
 * Pairs a client config with its token holder and hands token reads, verification and JWT kind on
 * to it, while keeping an SKD flag that the session helper sets after construction.
 */
package com.torrotra.agent.user.service;

import com.torrotra.agent.client.config.AgentClientConfig;

import jakarta.ws.rs.core.Response;

import lombok.extern.slf4j.Slf4j;

@Slf4j
public class SessionHolder {

  private final AgentClientConfig config;
  private final AuthTokenHolder authTokenHolder;
  private boolean skdEnabled;

  SessionHolder(AgentClientConfig config, AuthTokenHolder authTokenHolder) {
    this.config = config;
    this.authTokenHolder = authTokenHolder;
  }

  public AgentClientConfig getConfig() {
    return config;
  }

  public String getAuthToken() {
    return authTokenHolder.get();
  }

  public Response verify() {
    return authTokenHolder.verify();
  }

  /**
   * Invalidating and then reading fetches a fresh token right away instead of leaving it to the
   * next reader.
   */
  public void reauthenticate() {
    authTokenHolder.invalidate();
    authTokenHolder.get();
  }

  /**
   * Boxed Boolean, unboxed by callers in boolean expressions; true when the token holder currently
   * has a token.
   */
  Boolean hasValidSession() {
    return authTokenHolder.containsToken();
  }

  public boolean isSkdEnabled() {
    return skdEnabled;
  }

  public void setSkdEnabled(boolean skdEnabled) {
    this.skdEnabled = skdEnabled;
  }

  boolean isCommonJWT() {
    return authTokenHolder.isCommonJWT();
  }
}
