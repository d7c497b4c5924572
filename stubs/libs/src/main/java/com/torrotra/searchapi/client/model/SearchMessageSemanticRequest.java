// Stand-in for the search service's generated client (com.torrotra.searchapi.client.model.SearchMessageSemanticRequest), written from its callers.
package com.torrotra.searchapi.client.model;

import com.fasterxml.jackson.annotation.JsonInclude;

import lombok.Data;

/**
 * A semantic query within one conversation, paged by first row and row count.
 */
@Data
@JsonInclude(JsonInclude.Include.NON_NULL)
public class SearchMessageSemanticRequest {
  private String semanticQuery;
  private String threadid;
  private Integer startingrow;
  private Integer maxrow;
}
