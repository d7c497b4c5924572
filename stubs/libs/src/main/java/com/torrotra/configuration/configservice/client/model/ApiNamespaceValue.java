// Stand-in for the configuration-service client's ApiNamespaceValue model (com.torrotra.configuration.configservice.client.model), written from its callers.
package com.torrotra.configuration.configservice.client.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.Data;

@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class ApiNamespaceValue {
  private String namespace;
  private String value;
  private String parent;
}
