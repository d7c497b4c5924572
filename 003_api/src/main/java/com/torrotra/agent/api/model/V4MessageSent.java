/*
 * Holds the payload of the message-sent event, which is the message itself; it is a Jackson bean
 * whose equals, hashCode and toString all rest on that field.
 */
package com.torrotra.agent.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Objects;

/**
 * Payload of the event sent when a message is sent.
 */

@Schema(description = "Payload of the event sent when a message is sent.")
public class V4MessageSent {
  @JsonProperty("message")
  private V4Message message = null;

  /**
   * Stores the message and returns this, so the payload can be built inline as new
   * V4MessageSent().message(m).
   */
  public V4MessageSent message(V4Message message) {
    this.message = message;
    return this;
  }

  @Schema(description = "")
  public V4Message getMessage() {
    return message;
  }

  public void setMessage(V4Message message) {
    this.message = message;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    // Needs exactly this class on both sides, then compares the messages by Objects.equals, with
    // two nulls counting as equal.
    V4MessageSent v4MessageSent = (V4MessageSent) o;
    return Objects.equals(this.message, v4MessageSent.message);
  }

  @Override
  public int hashCode() {
    return Objects.hash(message);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class V4MessageSent {\n");

    sb.append("    message: ").append(toIndentedString(message)).append("\n");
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
    // Gives each later line of a nested message four more spaces so it sits under the message
    // field.
    return o.toString().replace("\n", "\n    ");
  }
}
