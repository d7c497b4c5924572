/*
 * Holds what a caller sends to create or update a policy: name, type, and three string lists of
 * content types, dictionary ids and scopes, each under the JSON key of the same name. Unlike
 * V1DLPPolicy, dictionaries are named by id strings only, and there is no id, version, timestamp
 * or active flag. The lists start empty and there are no add methods, so callers either append
 * through the getters or replace the lists.
 */
package com.torrotra.agent.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * The body of a call that creates or updates a DLP policy.
 */

@Schema(description = "The body of a call that creates or updates a DLP policy.")
public class V1DLPPolicyRequest {
  /**
   * Starts null; the required flag in the schema only documents the field, and this class does not
   * enforce it.
   */
  @JsonProperty("name")
  private String name = null;

  @JsonProperty("type")
  private String type = null;

  /**
   * Starts as an empty list, so getContentTypes().add(...) works on a new request.
   */
  @JsonProperty("contentTypes")
  private List<String> contentTypes = new ArrayList<String>();

  /**
   * Holds plain dictionary id strings, whereas V1DLPPolicy carries V1DLPDictionaryRef objects.
   */
  @JsonProperty("dictionaryIds")
  private List<String> dictionaryIds = new ArrayList<String>();

  @JsonProperty("scopes")
  private List<String> scopes = new ArrayList<String>();

  public V1DLPPolicyRequest name(String name) {
    this.name = name;
    return this;
  }

  @Schema(required = true, description = "Name of the policy.")
  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public V1DLPPolicyRequest type(String type) {
    this.type = type;
    return this;
  }

  @Schema(required = true, description = "What the policy does with a match.")
  public String getType() {
    return type;
  }

  public void setType(String type) {
    this.type = type;
  }

  public V1DLPPolicyRequest contentTypes(List<String> contentTypes) {
    this.contentTypes = contentTypes;
    return this;
  }

  @Schema(required = true, description = "The kinds of content the policy checks.")
  public List<String> getContentTypes() {
    return contentTypes;
  }

  public void setContentTypes(List<String> contentTypes) {
    this.contentTypes = contentTypes;
  }

  /**
   * Stores the caller's list itself, not a copy, so later edits to that list change this request.
   */
  public V1DLPPolicyRequest dictionaryIds(List<String> dictionaryIds) {
    this.dictionaryIds = dictionaryIds;
    return this;
  }

  @Schema(required = true, description = "Ids of the dictionaries the policy uses.")
  public List<String> getDictionaryIds() {
    return dictionaryIds;
  }

  public void setDictionaryIds(List<String> dictionaryIds) {
    this.dictionaryIds = dictionaryIds;
  }

  public V1DLPPolicyRequest scopes(List<String> scopes) {
    this.scopes = scopes;
    return this;
  }

  @Schema(required = true, description = "Where the policy applies.")
  public List<String> getScopes() {
    return scopes;
  }

  public void setScopes(List<String> scopes) {
    this.scopes = scopes;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    V1DLPPolicyRequest v1DLPPolicyRequest = (V1DLPPolicyRequest) o;
    // Lists compare in order, so dictionaryIds of ["a","b"] and ["b","a"] make two requests
    // unequal.
    return Objects.equals(this.name, v1DLPPolicyRequest.name) &&
        Objects.equals(this.type, v1DLPPolicyRequest.type) &&
        Objects.equals(this.contentTypes, v1DLPPolicyRequest.contentTypes) &&
        Objects.equals(this.dictionaryIds, v1DLPPolicyRequest.dictionaryIds) &&
        Objects.equals(this.scopes, v1DLPPolicyRequest.scopes);
  }

  @Override
  public int hashCode() {
    // Hashes the same five fields equals compares, so equal requests hash alike.
    return Objects.hash(name, type, contentTypes, dictionaryIds, scopes);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class V1DLPPolicyRequest {\n");

    sb.append("    name: ").append(toIndentedString(name)).append("\n");
    sb.append("    type: ").append(toIndentedString(type)).append("\n");
    sb.append("    contentTypes: ").append(toIndentedString(contentTypes)).append("\n");
    sb.append("    dictionaryIds: ").append(toIndentedString(dictionaryIds)).append("\n");
    sb.append("    scopes: ").append(toIndentedString(scopes)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String toIndentedString(Object o) {
    // Returns "null" for a field set to null, so toString still shows every key.
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }
}
