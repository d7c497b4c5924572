/*
 * Sends each RPC envelope as a JSON POST to a fixed server URL through the JAX-RS client,
 * authenticating with the auth provider's preferred session. It returns the status and body
 * without checking either.
 */
package com.torrotra.agent.crypto.http;

import com.torrotra.agent.crypto.Auth;
import com.torrotra.agent.crypto.AuthProvider;

import jakarta.ws.rs.client.Client;
import jakarta.ws.rs.client.Entity;
import jakarta.ws.rs.client.Invocation;
import jakarta.ws.rs.client.WebTarget;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import java.util.Collections;

import lombok.AllArgsConstructor;

@AllArgsConstructor
public class SymphonyClientHttpCallerAdapter implements HttpCaller {
  private final Client podClient;
  private final AuthProvider authProvider;
  private final String serverUrl;

  @Override
  public HttpCallerResponse call(HttpCallerRequest request) {
    Auth auth = authProvider.getPreferredSymphonyAuth();
    WebTarget target = podClient.target(serverUrl);
    long timestamp = System.currentTimeMillis();
    Invocation.Builder invocation = target.request();
    // A session named Authorization is sent as a header in the form produced by
    // AuthProvider.toBearer; any other session name is sent as a cookie.
    if ("Authorization".equals(auth.getSessionName())) {
      invocation = invocation.header(auth.getSessionName(), AuthProvider.toBearer(auth.getSession()));
    } else {
      invocation = invocation.cookie(auth.getSessionName(), auth.getSession());
    }

    // The CSRF header value is the current time in milliseconds, so each request carries a value
    // taken at call time.
    invocation = invocation
      .header(auth.getCsrfTokenName(), String.valueOf(timestamp))
      .header("RPC_CLIENT_APP_VERSION", Collections.singletonList(request.clientVersion));

    // Try-with-resources closes the response once its body has been read into a string.
    try (Response response = invocation.post(Entity.entity(request.body, MediaType.APPLICATION_JSON_TYPE))) {
      return new HttpCallerResponse(response.getStatus(), response.readEntity(String.class));
    }

  }
}
