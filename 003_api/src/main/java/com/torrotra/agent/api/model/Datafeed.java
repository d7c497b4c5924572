/*
 * Wraps only the id of a datafeed in a JSON bean. The id is set by the chainable id method or by
 * setId, and equality, hash and text form depend on that id alone.
 */
package com.torrotra.agent.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Objects;

/**
 * A datafeed a client reads its messages and events from.
 */

@Schema(description = "A datafeed a client reads its messages and events from.")
public class Datafeed {
  @JsonProperty("id")
  private String id = null;

  public Datafeed id(String id) {
    this.id = id;
    return this;
  }

  @Schema(description = "")
  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // Unequal to null and to any other class, subclasses included.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    Datafeed datafeed = (Datafeed) o;
    // Two datafeeds whose ids are both null compare equal.
    return Objects.equals(this.id, datafeed.id);
  }

  @Override
  public int hashCode() {
    return Objects.hash(id);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class Datafeed {\n");

    sb.append("    id: ").append(toIndentedString(id)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String toIndentedString(Object o) {
    // An unset id prints as null instead of throwing.
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }
}
