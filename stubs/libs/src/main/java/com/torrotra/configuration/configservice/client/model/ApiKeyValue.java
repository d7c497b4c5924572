// Stand-in for the configuration-service client's ApiKeyValue model (com.torrotra.configuration.configservice.client.model), written from its callers.
package com.torrotra.configuration.configservice.client.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.AccessLevel;
import lombok.Data;
import lombok.Getter;
import lombok.Setter;

/**
 * One key's value within a namespace (for example namespace "tenants", namespace value "123").
 */
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class ApiKeyValue {
  private String key;
  private String value;
  private String namespace;
  private String namespaceValue;
  @JsonProperty("eTag")
  @Getter(AccessLevel.NONE)
  @Setter(AccessLevel.NONE)
  private String eTag;

  public String geteTag() {
    return eTag;
  }

  public void seteTag(String eTag) {
    this.eTag = eTag;
  }
}
