/*
 * Pairs two V4Message objects from a share event: the message carrying the share and the message
 * being shared, under the JSON keys message and sharedMessage. Both start null and are set through
 * the fluent methods, the setters or Jackson. equals, hashCode and toString use both.
 */
package com.torrotra.agent.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Objects;

/**
 * Payload of the event sent when a message is shared.
 */

@Schema(description = "Payload of the event sent when a message is shared.")
public class V4SharedPost {
  /**
   * The two fields have the same type, so swapping them compiles but reverses which message is the
   * share and which is the original.
   */
  @JsonProperty("message")
  private V4Message message = null;

  @JsonProperty("sharedMessage")
  private V4Message sharedMessage = null;

  public V4SharedPost message(V4Message message) {
    this.message = message;
    return this;
  }

  @Schema(description = "The message that shares.")
  public V4Message getMessage() {
    return message;
  }

  public void setMessage(V4Message message) {
    this.message = message;
  }

  public V4SharedPost sharedMessage(V4Message sharedMessage) {
    this.sharedMessage = sharedMessage;
    return this;
  }

  @Schema(description = "The message that is shared.")
  public V4Message getSharedMessage() {
    return sharedMessage;
  }

  public void setSharedMessage(V4Message sharedMessage) {
    this.sharedMessage = sharedMessage;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    V4SharedPost v4SharedPost = (V4SharedPost) o;
    // Relies on V4Message's own equals for both fields; two nulls count as equal.
    return Objects.equals(this.message, v4SharedPost.message) &&
        Objects.equals(this.sharedMessage, v4SharedPost.sharedMessage);
  }

  @Override
  public int hashCode() {
    return Objects.hash(message, sharedMessage);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class V4SharedPost {\n");

    sb.append("    message: ").append(toIndentedString(message)).append("\n");
    // Each message's text is indented by toIndentedString, so the two nested blocks stay apart in
    // the output.
    sb.append("    sharedMessage: ").append(toIndentedString(sharedMessage)).append("\n");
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
