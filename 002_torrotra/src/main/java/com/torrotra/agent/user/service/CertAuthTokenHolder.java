/*
 * Authentication holder that posts an empty request to the auth URL, so any credentials must come
 * from the supplied client; verification repeats the same call.
 */
package com.torrotra.agent.user.service;

import jakarta.ws.rs.client.Client;
import jakarta.ws.rs.client.Invocation;
import jakarta.ws.rs.core.Response;

class CertAuthTokenHolder extends AuthTokenHolder {

  public CertAuthTokenHolder(Client client, String authUrl) {
    super(authUrl, client);
  }

  @Override
  Response doAuth() {
    Invocation.Builder builder = client.target(authUrl).request();
    return builder.post(null);
  }

  @Override
  Response doVerify() {
    return doAuth();
  }
}
