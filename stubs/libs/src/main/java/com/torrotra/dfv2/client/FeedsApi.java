// Stand-in for the datafeed-2 service's generated client (com.torrotra.dfv2.client.FeedsApi), written from its callers.
package com.torrotra.dfv2.client;

import com.torrotra.agent.client.ApiClient;
import com.torrotra.agent.client.Pair;
import com.torrotra.dfv2.client.model.Feed;
import com.torrotra.dfv2.client.model.PostFeedsBody;

import jakarta.ws.rs.core.GenericType;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Creates, lists and deletes feeds: {@code POST /df2/v1/feeds}, {@code GET /df2/v1/feeds?tag=},
 * {@code DELETE /df2/v1/feeds/{id}}, each with the caller's {@code Authorization} header. Failures
 * are {@link com.torrotra.agent.client.ApiException}s carrying the HTTP status.
 */
public class FeedsApi {

  static final String FEEDS_PATH = "/df2/v1/feeds";
  static final String JSON = "application/json";

  private final ApiClient apiClient;

  public FeedsApi(ApiClient apiClient) {
    this.apiClient = apiClient;
  }

  public Feed feedsPOST(String authorization, PostFeedsBody body) {
    return apiClient.invokeAPI(FEEDS_PATH, "POST", new ArrayList<>(), body, authorization(authorization),
        new HashMap<>(), JSON, JSON, new String[0], new GenericType<Feed>() {});
  }

  public List<Feed> feedsGET(String authorization, String tag) {
    // ApiClient leaves out a query parameter whose value is null.
    return apiClient.invokeAPI(FEEDS_PATH, "GET", List.of(new Pair("tag", tag)), null, authorization(authorization),
        new HashMap<>(), JSON, JSON, new String[0], new GenericType<List<Feed>>() {});
  }

  public void feedsByIdDELETE(String feedId, String authorization) {
    apiClient.invokeAPI(FEEDS_PATH + "/" + pathSegment(feedId), "DELETE", new ArrayList<>(), null,
        authorization(authorization), new HashMap<>(), JSON, JSON, new String[0], null);
  }

  static Map<String, String> authorization(String authorization) {
    Map<String, String> headers = new HashMap<>();
    if (authorization != null) {
      headers.put("Authorization", authorization);
    }
    return headers;
  }

  static String pathSegment(String value) {
    return URLEncoder.encode(value, StandardCharsets.UTF_8).replace("+", "%20");
  }
}
