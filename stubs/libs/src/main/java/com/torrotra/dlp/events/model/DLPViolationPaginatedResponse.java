// Stand-in for the DLP events service's generated client (com.torrotra.dlp.events.model.DLPViolationPaginatedResponse), written from its callers.
package com.torrotra.dlp.events.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class DLPViolationPaginatedResponse {
  private List<DLPViolation> data = new ArrayList<>();
  private Pagination pagination = new Pagination();

  /**
   * {@code next} is the cursor of the following page, null on the last one.
   */
  @Data
  @JsonIgnoreProperties(ignoreUnknown = true)
  public static class Pagination {
    private String next;
  }
}
