/*
 * Wraps a single text value as a JSON object with one message property, read and written by
 * Jackson. The value starts as null, and it is the only thing compared, hashed and printed.
 */
package com.torrotra.agent.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Objects;

/**
 * A body that holds nothing but a text.
 */

@Schema(description = "A body that holds nothing but a text.")
public class SimpleMessage {
  @JsonProperty("message")
  private String message = null;

  public SimpleMessage message(String message) {
    this.message = message;
    return this;
  }

  @Schema(description = "")
  public String getMessage() {
    return message;
  }

  public void setMessage(String message) {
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
    SimpleMessage simpleMessage = (SimpleMessage) o;
    // Equal exactly when both messages match, and two null messages count as equal.
    return Objects.equals(this.message, simpleMessage.message);
  }

  @Override
  public int hashCode() {
    // Objects.hash of a single field wraps it in an array, so the result is not the same as
    // message.hashCode(). It stays consistent with equals.
    return Objects.hash(message);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class SimpleMessage {\n");

    sb.append("    message: ").append(toIndentedString(message)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String toIndentedString(Object o) {
    // A null message prints as null inside the braces rather than failing.
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }
}
