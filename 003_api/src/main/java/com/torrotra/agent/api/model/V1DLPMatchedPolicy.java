/*
 * Describes one policy that content matched: the policy's id, name, version and type, plus the
 * matched terms, all plain strings mapped to JSON keys of the same names. Each field has a
 * chaining method that returns this and a plain setter, and any of them may be null. equals,
 * hashCode and toString cover all five fields.
 */
package com.torrotra.agent.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Objects;

/**
 * A DLP policy that content matched, with the terms that matched it.
 */

@Schema(description = "A DLP policy that content matched.")
public class V1DLPMatchedPolicy {
  @JsonProperty("id")
  private String id = null;

  @JsonProperty("policyName")
  private String policyName = null;

  @JsonProperty("version")
  private String version = null;

  @JsonProperty("type")
  private String type = null;

  /**
   * The matched terms, decrypted.
   */
  @JsonProperty("terms")
  private String terms = null;

  /**
   * Assigns and returns this, so the fields can be set in one expression such as new
   * V1DLPMatchedPolicy().id(a).terms(b).
   */
  public V1DLPMatchedPolicy id(String id) {
    this.id = id;
    return this;
  }

  @Schema(description = "Id of the policy.")
  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public V1DLPMatchedPolicy policyName(String policyName) {
    this.policyName = policyName;
    return this;
  }

  @Schema(description = "Name of the policy.")
  public String getPolicyName() {
    return policyName;
  }

  public void setPolicyName(String policyName) {
    this.policyName = policyName;
  }

  public V1DLPMatchedPolicy version(String version) {
    this.version = version;
    return this;
  }

  @Schema(description = "Version of the policy.")
  public String getVersion() {
    return version;
  }

  public void setVersion(String version) {
    this.version = version;
  }

  /**
   * type is stored as free text; this class checks it against no set of values.
   */
  public V1DLPMatchedPolicy type(String type) {
    this.type = type;
    return this;
  }

  @Schema(description = "How the policy treats a match.")
  public String getType() {
    return type;
  }

  public void setType(String type) {
    this.type = type;
  }

  /**
   * Stores the string exactly as passed; this class does no decryption, so any must happen before
   * this call.
   */
  public V1DLPMatchedPolicy terms(String terms) {
    this.terms = terms;
    return this;
  }

  @Schema(description = "The terms that matched.")
  public String getTerms() {
    return terms;
  }

  public void setTerms(String terms) {
    this.terms = terms;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    V1DLPMatchedPolicy v1DLPMatchedPolicy = (V1DLPMatchedPolicy) o;
    // Two matches are equal only when all five fields agree, so the same policy matched with
    // different terms counts as a different entry.
    return Objects.equals(this.id, v1DLPMatchedPolicy.id) &&
        Objects.equals(this.policyName, v1DLPMatchedPolicy.policyName) &&
        Objects.equals(this.version, v1DLPMatchedPolicy.version) &&
        Objects.equals(this.type, v1DLPMatchedPolicy.type) &&
        Objects.equals(this.terms, v1DLPMatchedPolicy.terms);
  }

  @Override
  public int hashCode() {
    // Hashes the same five fields equals compares, keeping hashCode consistent with equals.
    return Objects.hash(id, policyName, version, type, terms);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class V1DLPMatchedPolicy {\n");

    sb.append("    id: ").append(toIndentedString(id)).append("\n");
    sb.append("    policyName: ").append(toIndentedString(policyName)).append("\n");
    sb.append("    version: ").append(toIndentedString(version)).append("\n");
    sb.append("    type: ").append(toIndentedString(type)).append("\n");
    // The terms text is printed in full, not shortened.
    sb.append("    terms: ").append(toIndentedString(terms)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String toIndentedString(Object o) {
    // Returns the text "null" for a missing field, so toString never throws on a partly filled
    // match.
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }
}
