// Stand-in for the configuration-service client's ApiNamespaceValueResponse model (com.torrotra.configuration.configservice.client.model), written from its callers.
package com.torrotra.configuration.configservice.client.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class ApiNamespaceValueResponse {
  private List<ApiNamespaceValue> data = new ArrayList<>();
  private Pagination pagination = new Pagination();
}
