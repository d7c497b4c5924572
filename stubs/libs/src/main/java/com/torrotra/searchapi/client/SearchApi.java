// Stand-in for the search service's generated client (com.torrotra.searchapi.client.SearchApi), written from its callers.
package com.torrotra.searchapi.client;

import com.torrotra.agent.client.ApiClient;
import com.torrotra.searchapi.client.model.SearchMessageSemanticRequest;
import com.torrotra.searchapi.client.model.SearchResponse;

import jakarta.ws.rs.core.GenericType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Semantic message search, {@code POST /search-api/v1/messages/semantic}. Headers set with
 * {@link #setHeadersOverrides(Map)} (such as {@code Authorization}) go with every call of this instance.
 */
public class SearchApi {

  private final ApiClient apiClient;
  private Map<String, String> headersOverrides = new HashMap<>();

  public SearchApi(ApiClient apiClient) {
    this.apiClient = apiClient;
  }

  public ApiClient getApiClient() {
    return apiClient;
  }

  public void setHeadersOverrides(Map<String, String> headersOverrides) {
    this.headersOverrides = headersOverrides == null ? new HashMap<>() : new HashMap<>(headersOverrides);
  }

  public SearchResponse searchMessageSemantic(SearchMessageSemanticRequest request) {
    return apiClient.invokeAPI("/search-api/v1/messages/semantic", "POST", new ArrayList<>(), request,
        new HashMap<>(headersOverrides), new HashMap<>(), "application/json", "application/json", new String[0],
        new GenericType<SearchResponse>() {});
  }
}
