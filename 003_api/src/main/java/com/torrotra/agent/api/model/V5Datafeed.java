/*
 * Describes one datafeed by two strings, id and type, which Jackson reads and writes under those
 * names. The fluent setters chain, and the getters and setters serve Jackson. equals, hashCode and
 * toString use both fields, so two feeds with the same id and type count as equal, even when both
 * are null.
 */
package com.torrotra.agent.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Objects;

/**
 * A datafeed of the second generation.
 */

@Schema(description = "A datafeed of the second generation.")
public class V5Datafeed {
  @JsonProperty("id")
  private String id = null;

  @JsonProperty("type")
  private String type = null;

  /**
   * Returns this for chaining, e.g. new V5Datafeed().id("f1").type("t").
   */
  public V5Datafeed id(String id) {
    this.id = id;
    return this;
  }

  @Schema(description = "Id of the feed.")
  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public V5Datafeed type(String type) {
    this.type = type;
    return this;
  }

  @Schema(description = "Type of the feed.")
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
    V5Datafeed v5Datafeed = (V5Datafeed) o;
    // Objects.equals treats two nulls as equal, so two freshly made feeds compare equal.
    return Objects.equals(this.id, v5Datafeed.id) &&
        Objects.equals(this.type, v5Datafeed.type);
  }

  @Override
  public int hashCode() {
    // Hashes the same fields that equals compares, so equal feeds hash alike, as HashMap and
    // HashSet need.
    return Objects.hash(id, type);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class V5Datafeed {\n");

    sb.append("    id: ").append(toIndentedString(id)).append("\n");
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
