package com.torrotra.agent.crypto.client;

import jakarta.ws.rs.client.ClientRequestContext;
import jakarta.ws.rs.client.ClientRequestFilter;

import java.io.IOException;

/**
 * Adds client-identifying information to the HTTP headers for either a pod
 * or keymanager request to identify the client to the service.
 */
public class ClientIdentifierFilter implements ClientRequestFilter {
  private static final String VERSION_HEADER = "x-symphony-version";
  private static final String CLIENT_ID_HEADER = "x-symphony-clientId";

  private final String version;
  private final String clientId;

  public ClientIdentifierFilter(final String version, final String clientId) {
    this.version = version;
    this.clientId = clientId;
  }

  @Override
  public void filter(final ClientRequestContext requestContext)
      throws IOException {
    // putSingle replaces any value already set for the header, so these three headers always
    // override earlier ones.
    requestContext.getHeaders().putSingle(VERSION_HEADER, this.version);
    requestContext.getHeaders().putSingle(CLIENT_ID_HEADER, this.clientId);
    // Built as clientId/version, e.g. clientId "agent" and version "1.2" give "agent/1.2".
    requestContext.getHeaders().putSingle("User-Agent", this.clientId + "/" + this.version);
  }
}
