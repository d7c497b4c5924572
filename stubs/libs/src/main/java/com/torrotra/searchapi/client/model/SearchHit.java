// Stand-in for the search service's generated client (com.torrotra.searchapi.client.model.SearchHit), written from its callers.
package com.torrotra.searchapi.client.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.Data;

@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class SearchHit {
  private String messageId;
}
