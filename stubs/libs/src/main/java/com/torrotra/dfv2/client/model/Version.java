// Stand-in for the datafeed-2 service's generated client (com.torrotra.dfv2.client.model.Version), written from its callers.
package com.torrotra.dfv2.client.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.Data;

@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class Version {
  private String version;
}
