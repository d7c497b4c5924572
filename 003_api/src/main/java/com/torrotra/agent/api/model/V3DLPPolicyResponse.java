/*
 * Wraps a single V3DLPPolicy under the JSON key data, so a one-policy answer has the shape
 * {"data": {...}}. The wrapper is a mutable bean whose equals, hashCode and toString defer to the
 * wrapped policy.
 */
package com.torrotra.agent.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Objects;

/**
 * The answer that carries one V3 DLP policy.
 */

@Schema(description = "The answer that carries one V3 DLP policy.")
public class V3DLPPolicyResponse {
  /**
   * Null until set; getData then returns null, and toString prints data: null through
   * toIndentedString.
   */
  @JsonProperty("data")
  private V3DLPPolicy data = null;

  public V3DLPPolicyResponse data(V3DLPPolicy data) {
    this.data = data;
    return this;
  }

  @Schema(description = "")
  public V3DLPPolicy getData() {
    return data;
  }

  public void setData(V3DLPPolicy data) {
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
    V3DLPPolicyResponse v3DLPPolicyResponse = (V3DLPPolicyResponse) o;
    return Objects.equals(this.data, v3DLPPolicyResponse.data);
  }

  @Override
  public int hashCode() {
    // Objects.hash over one value is 31 plus that value's own hashCode (31 when data is null), so
    // it is not interchangeable with data.hashCode().
    return Objects.hash(data);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class V3DLPPolicyResponse {\n");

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
    return o.toString().replace("\n", "\n    ");
  }
}
