/*
 * Request filter that adds the given pod id as the X-Symphony-ExternalPodId header on every
 * request, using add so any existing values of that header are kept.
 */
package com.torrotra.agent.client;

import jakarta.ws.rs.client.ClientRequestContext;
import jakarta.ws.rs.client.ClientRequestFilter;

import java.io.IOException;

/**
 * Injects the X-Symphony-ExternalPodId header into requests.
 */
public class PodIdInjector implements ClientRequestFilter {

  private static final String PODID_HEADER = "X-Symphony-ExternalPodId";

  private String podId;

  public PodIdInjector(String podId) {
    this.podId = podId;
  }

  @Override
  public void filter(ClientRequestContext clientRequestContext) throws IOException {
    clientRequestContext.getHeaders().add(PODID_HEADER,  podId);
  }
}
