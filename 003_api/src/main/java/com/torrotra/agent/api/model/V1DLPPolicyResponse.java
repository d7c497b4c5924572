/*
 * Wraps one V1DLPPolicy under the JSON key "data"; the chaining data method and setData both
 * replace that single field, and equals, hashCode and toString depend on it alone.
 */
package com.torrotra.agent.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Objects;

/**
 * The answer that carries one DLP policy.
 */

@Schema(description = "The answer that carries one DLP policy.")
public class V1DLPPolicyResponse {
  @JsonProperty("data")
  private V1DLPPolicy data = null;

  public V1DLPPolicyResponse data(V1DLPPolicy data) {
    this.data = data;
    return this;
  }

  @Schema(description = "")
  public V1DLPPolicy getData() {
    return data;
  }

  public void setData(V1DLPPolicy data) {
    this.data = data;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    V1DLPPolicyResponse v1DLPPolicyResponse = (V1DLPPolicyResponse) o;
    // Defers to V1DLPPolicy.equals, so two responses are equal when all twelve policy fields
    // match, or when both hold null.
    return Objects.equals(this.data, v1DLPPolicyResponse.data);
  }

  @Override
  public int hashCode() {
    return Objects.hash(data);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class V1DLPPolicyResponse {\n");

    sb.append("    data: ").append(toIndentedString(data)).append("\n");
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
    // The nested policy's lines get four extra spaces, so they sit under the data label.
    return o.toString().replace("\n", "\n    ");
  }
}
