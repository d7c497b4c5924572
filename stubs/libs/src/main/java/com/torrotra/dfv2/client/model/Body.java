// Stand-in for the datafeed-2 service's generated client (com.torrotra.dfv2.client.model.Body), written from its callers.
package com.torrotra.dfv2.client.model;

import com.fasterxml.jackson.annotation.JsonInclude;

import lombok.Data;

/**
 * A read request: acknowledges the events of the previous read (by its ack id) and caps how many
 * events come back.
 */
@Data
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Body {
  private String ackId;
  private Long maxEvents;
}
