// Stand-in for the datafeed-2 service's generated client (com.torrotra.dfv2.client.model.Events), written from its callers.
package com.torrotra.dfv2.client.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class Events {
  private List<Event> events = new ArrayList<>();
  private String ackId;
}
