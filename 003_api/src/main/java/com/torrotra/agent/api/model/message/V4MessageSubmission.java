/*
 * Holds a message to send as two strings, the MessageML text and its entity data, which Jackson
 * binds under "message" and "data". The fluent setters chain, and equals, hashCode and toString
 * cover both fields. No value is checked or parsed here.
 */
package com.torrotra.agent.api.model.message;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Objects;

/**
 * A V4 message to send as a JSON body: the MessageML and its entity data.
 */

@Schema(description = "A V4 message to send.")
public class V4MessageSubmission {
  /**
   * Marked required only in the schema annotation; nothing in this class rejects a null message.
   */
  @JsonProperty("message")
  private String message = null;

  /**
   * A String, so Jackson writes the entity JSON as one quoted string value, not as a nested
   * object; the caller must serialize it first.
   */
  @JsonProperty("data")
  private String data = null;

  public V4MessageSubmission message(String message) {
    this.message = message;
    return this;
  }

  @Schema(required = true, description = "The message, in MessageML.")
  public String getMessage() {
    return message;
  }

  public void setMessage(String message) {
    this.message = message;
  }

  /**
   * Returns this, e.g. new V4MessageSubmission().message("<messageML>hi</messageML>").data("{}").
   */
  public V4MessageSubmission data(String data) {
    this.data = data;
    return this;
  }

  @Schema(description = "Entity data of the message, as JSON text.")
  public String getData() {
    return data;
  }

  public void setData(String data) {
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
    V4MessageSubmission v4MessageSubmission = (V4MessageSubmission) o;
    // Compares the raw strings, so entity JSON that differs only in spacing or key order counts as
    // different.
    return Objects.equals(this.message, v4MessageSubmission.message) &&
        Objects.equals(this.data, v4MessageSubmission.data);
  }

  @Override
  public int hashCode() {
    return Objects.hash(message, data);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class V4MessageSubmission {\n");

    // Multi-line MessageML has its later lines indented four spaces under "message:".
    sb.append("    message: ").append(toIndentedString(message)).append("\n");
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
