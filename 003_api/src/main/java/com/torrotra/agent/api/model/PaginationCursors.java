/*
 * Carries the two cursor strings a client sends back to fetch the page before or after the current
 * one. Both fields may be null. The fluent methods return this, so a pair can be built in one
 * chained expression. equals, hashCode and toString all work from the same two strings.
 */
package com.torrotra.agent.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Objects;

/**
 * The cursors a client passes back to read the page before or after this one.
 */

@Schema(description = "The cursors to read the page before or after this one.")
public class PaginationCursors {
  /**
   * Kept as an opaque string. This class neither parses nor checks its contents.
   */
  @JsonProperty("before")
  private String before = null;

  @JsonProperty("after")
  private String after = null;

  public PaginationCursors before(String before) {
    this.before = before;
    return this;
  }

  @Schema(description = "Cursor of the page before this one.")
  public String getBefore() {
    return before;
  }

  public void setBefore(String before) {
    this.before = before;
  }

  public PaginationCursors after(String after) {
    this.after = after;
    return this;
  }

  @Schema(description = "Cursor of the page after this one.")
  public String getAfter() {
    return after;
  }

  public void setAfter(String after) {
    this.after = after;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    PaginationCursors paginationCursors = (PaginationCursors) o;
    // Both cursors must match, with null equal only to null. A pair with only "after" set
    // therefore differs from one with the same "after" plus a "before".
    return Objects.equals(this.before, paginationCursors.before) &&
        Objects.equals(this.after, paginationCursors.after);
  }

  @Override
  public int hashCode() {
    // Same two fields as equals, keeping equal pairs on equal hash codes.
    return Objects.hash(before, after);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class PaginationCursors {\n");

    sb.append("    before: ").append(toIndentedString(before)).append("\n");
    sb.append("    after: ").append(toIndentedString(after)).append("\n");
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
