/*
 * Holds the JSON body of a semantic message search, read and written by Jackson through the field
 * annotations. It carries a search text, which the schema marks as required, and an optional
 * stream id. Both fields start as null. The fluent methods and the plain setters write the same
 * field, and the fluent ones return this so calls can chain.
 */
package com.torrotra.agent.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Objects;

/**
 * The body of a semantic message search: the text, optionally within one stream.
 */

@Schema(description = "The body of a semantic message search.")
public class SemanticSearchQuery {
  @JsonProperty("text")
  private String text = null;

  /**
   * A null value leaves the search unscoped; the schema describes that case as covering all of the
   * user's streams.
   */
  @JsonProperty("threadId")
  private String threadId = null;

  public SemanticSearchQuery text(String text) {
    this.text = text;
    return this;
  }

  @Schema(required = true, description = "The text to search for.")
  public String getText() {
    return text;
  }

  public void setText(String text) {
    this.text = text;
  }

  public SemanticSearchQuery threadId(String threadId) {
    this.threadId = threadId;
    return this;
  }

  @Schema(description = "The stream to search in; all of the user's streams when absent.")
  public String getThreadId() {
    return threadId;
  }

  public void setThreadId(String threadId) {
    this.threadId = threadId;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    SemanticSearchQuery semanticSearchQuery = (SemanticSearchQuery) o;
    // Two queries are equal only when both fields match. Objects.equals counts two nulls as equal,
    // so two freshly built queries compare equal.
    return Objects.equals(this.text, semanticSearchQuery.text) &&
        Objects.equals(this.threadId, semanticSearchQuery.threadId);
  }

  @Override
  public int hashCode() {
    // Hashes the same two fields that equals compares, so equal queries always hash alike.
    return Objects.hash(text, threadId);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class SemanticSearchQuery {\n");

    sb.append("    text: ").append(toIndentedString(text)).append("\n");
    sb.append("    threadId: ").append(toIndentedString(threadId)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String toIndentedString(Object o) {
    // A missing field prints as the word null instead of throwing.
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }
}
