/*
 * Holds one string that names the kind of content a DLP violation was found in, mapped to JSON by
 * Jackson. The value is compared, hashed and printed.
 */
package com.torrotra.agent.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Objects;

/**
 * The kind of content a DLP violation was found in.
 */

@Schema(description = "The kind of content a DLP violation was found in.")
public class V1DLPContentType {
  /**
   * A free string, not an enum. The schema only gives examples such as MESSAGE, STREAM or SIGNAL,
   * and nothing here rejects other text, an empty string or null.
   */
  @JsonProperty("type")
  private String type = null;

  public V1DLPContentType type(String type) {
    this.type = type;
    return this;
  }

  @Schema(description = "For example MESSAGE, STREAM or SIGNAL.")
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
    V1DLPContentType v1DLPContentType = (V1DLPContentType) o;
    // Compares the raw strings, so "MESSAGE" and "message" are different types.
    return Objects.equals(this.type, v1DLPContentType.type);
  }

  @Override
  public int hashCode() {
    return Objects.hash(type);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class V1DLPContentType {\n");

    // Prints the string exactly as stored, with null shown as the word null.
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
