// Stand-in for the datafeed-2 service's generated client (com.torrotra.dfv2.client.VersionApi), written from its callers.
package com.torrotra.dfv2.client;

import com.torrotra.agent.client.ApiClient;
import com.torrotra.dfv2.client.model.Version;

import jakarta.ws.rs.core.GenericType;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The service's version, {@code GET /df2/v1/version} without authentication; used as its health check.
 */
public class VersionApi {

  private final ApiClient apiClient;

  public VersionApi(ApiClient apiClient) {
    this.apiClient = apiClient;
  }

  public Version versionGet() {
    return apiClient.invokeAPI("/df2/v1/version", "GET", new ArrayList<>(), null, new HashMap<>(), new HashMap<>(),
        FeedsApi.JSON, FeedsApi.JSON, new String[0], new GenericType<Version>() {});
  }
}
