// Stand-in for the datafeed-2 service's generated client (com.torrotra.dfv2.client.EventsApi), written from its callers.
package com.torrotra.dfv2.client;

import com.torrotra.agent.client.ApiClient;
import com.torrotra.dfv2.client.model.Body;
import com.torrotra.dfv2.client.model.Events;

import jakarta.ws.rs.core.GenericType;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Reads a feed: {@code POST /df2/v1/feeds/{id}/read} with the ack id of the previous read.
 */
public class EventsApi {

  private final ApiClient apiClient;

  public EventsApi(ApiClient apiClient) {
    this.apiClient = apiClient;
  }

  public Events eventsPOST(String authorization, String feedId, Body body) {
    return apiClient.invokeAPI(FeedsApi.FEEDS_PATH + "/" + FeedsApi.pathSegment(feedId) + "/read", "POST",
        new ArrayList<>(), body, FeedsApi.authorization(authorization), new HashMap<>(), FeedsApi.JSON,
        FeedsApi.JSON, new String[0], new GenericType<Events>() {});
  }
}
