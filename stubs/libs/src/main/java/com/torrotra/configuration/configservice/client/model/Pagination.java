// Stand-in for the configuration-service client's pagination model (com.torrotra.configuration.configservice.client.model), written from its callers.
package com.torrotra.configuration.configservice.client.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.Data;

/**
 * Cursor paging: {@code next} is set while more pages follow, {@code cursors.after} names the next one.
 */
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class Pagination {
  private Cursors cursors = new Cursors();
  private String next;

  @Data
  @JsonIgnoreProperties(ignoreUnknown = true)
  public static class Cursors {
    private String before;
    private String after;
  }
}
