/*
 * Describes where one page sits within a paged answer: a PaginationCursors object plus optional
 * links to the neighbouring pages. All three fields are nullable references that Jackson fills
 * from the keys named in @JsonProperty, and the fluent methods and setters write the same fields.
 * equals and hashCode cover all three fields and compare the nested cursors through their own
 * equals, so two objects whose cursors hold the same strings are equal.
 */
package com.torrotra.agent.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Objects;

/**
 * Where a paged answer stands: its cursors and the links to the pages around it.
 */

@Schema(description = "Where a paged answer stands.")
public class Pagination {
  @JsonProperty("cursors")
  private PaginationCursors cursors = null;

  @JsonProperty("previous")
  private String previous = null;

  @JsonProperty("next")
  private String next = null;

  public Pagination cursors(PaginationCursors cursors) {
    this.cursors = cursors;
    return this;
  }

  /**
   * Required is stated only in the schema. Nothing here rejects a null, so cursors stays null
   * until it is set or read from JSON.
   */
  @Schema(required = true, description = "")
  public PaginationCursors getCursors() {
    return cursors;
  }

  public void setCursors(PaginationCursors cursors) {
    this.cursors = cursors;
  }

  public Pagination previous(String previous) {
    this.previous = previous;
    return this;
  }

  @Schema(description = "Link to the page before this one; absent on the first page.")
  public String getPrevious() {
    return previous;
  }

  public void setPrevious(String previous) {
    this.previous = previous;
  }

  public Pagination next(String next) {
    this.next = next;
    return this;
  }

  @Schema(description = "Link to the page after this one; absent on the last page.")
  public String getNext() {
    return next;
  }

  public void setNext(String next) {
    this.next = next;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    Pagination pagination = (Pagination) o;
    // Objects.equals treats two nulls as equal. A page with neither link therefore matches another
    // page with neither link when their cursors match.
    return Objects.equals(this.cursors, pagination.cursors) &&
        Objects.equals(this.previous, pagination.previous) &&
        Objects.equals(this.next, pagination.next);
  }

  @Override
  public int hashCode() {
    // Hashes the same three fields that equals compares, with the nested cursors contributing
    // their own hashCode.
    return Objects.hash(cursors, previous, next);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class Pagination {\n");

    // The cursors print over several lines. toIndentedString shifts those lines so they nest under
    // the "cursors:" label.
    sb.append("    cursors: ").append(toIndentedString(cursors)).append("\n");
    sb.append("    previous: ").append(toIndentedString(previous)).append("\n");
    sb.append("    next: ").append(toIndentedString(next)).append("\n");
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
