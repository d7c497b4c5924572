// Stand-in for the search service's generated client (com.torrotra.searchapi.client.model.SearchResponse), written from its callers.
package com.torrotra.searchapi.client.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class SearchResponse {
  private List<SearchHit> results = new ArrayList<>();
}
