// Stand-in for the DLP events service's generated client (com.torrotra.dlp.events.client.ViolationApi), written from its callers.
package com.torrotra.dlp.events.client;

import com.torrotra.agent.client.ApiClient;
import com.torrotra.agent.client.Pair;
import com.torrotra.dlp.events.model.DLPViolationPaginatedResponse;

import jakarta.ws.rs.core.GenericType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Violations of a content type within a time range, {@code GET /dlp-events/v1/violations} with the
 * query parameters contentType, startTime, endTime, version, limit, before and after (unset ones
 * are left out), cursor-paged through {@code pagination.next}.
 */
public class ViolationApi {

  private final ApiClient apiClient;

  public ViolationApi(ApiClient apiClient) {
    this.apiClient = apiClient;
  }

  public DLPViolationPaginatedResponse getViolationByDateAndContentType(String authorization, String contentType,
      Long startTime, Long endTime, String version, Integer limit, String before, String after) {
    List<Pair> query = new ArrayList<>();
    addQuery(query, "contentType", contentType);
    addQuery(query, "startTime", startTime);
    addQuery(query, "endTime", endTime);
    addQuery(query, "version", version);
    addQuery(query, "limit", limit);
    addQuery(query, "before", before);
    addQuery(query, "after", after);
    Map<String, String> headers = new HashMap<>();
    if (authorization != null) {
      headers.put("Authorization", authorization);
    }
    return apiClient.invokeAPI("/dlp-events/v1/violations", "GET", query, null, headers, new HashMap<>(),
        "application/json", "application/json", new String[0], new GenericType<DLPViolationPaginatedResponse>() {});
  }

  private static void addQuery(List<Pair> query, String name, Object value) {
    if (value != null) {
      query.add(new Pair(name, String.valueOf(value)));
    }
  }
}
