// Stand-in for the datafeed-2 service's generated client (com.torrotra.dfv2.client.model.Event), written from its callers.
package com.torrotra.dfv2.client.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.Data;

/**
 * One delivered event; the payload is the event JSON as the pod stores it.
 */
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class Event {
  private String id;
  private Long timestamp;
  private Object payload;
}
