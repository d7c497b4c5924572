/*
 * Holds one string, type, under the JSON key "type", naming what became of content that violated a
 * policy. It is set by the chaining type method or setType, and equals, hashCode and toString
 * depend on it alone.
 */
package com.torrotra.agent.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Objects;

/**
 * What became of the content that violated a DLP policy.
 */

@Schema(description = "What became of the content that violated a DLP policy.")
public class V1DLPOutcome {
  @JsonProperty("type")
  private String type = null;

  public V1DLPOutcome type(String type) {
    this.type = type;
    return this;
  }

  /**
   * The listed values come from the schema text only; any string, or null, can be stored.
   */
  @Schema(description = "For example ACCEPTED_WARNING, ACCEPTED_LOGONLY or REJECTED_VIOLATION.")
  public String getType() {
    return type;
  }

  public void setType(String type) {
    this.type = type;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    V1DLPOutcome v1DLPOutcome = (V1DLPOutcome) o;
    // String comparison is case-sensitive, so "REJECTED_VIOLATION" and "rejected_violation" make
    // two outcomes unequal.
    return Objects.equals(this.type, v1DLPOutcome.type);
  }

  @Override
  public int hashCode() {
    return Objects.hash(type);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class V1DLPOutcome {\n");

    sb.append("    type: ").append(toIndentedString(type)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String toIndentedString(Object o) {
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }
}
