/*
 * Holds the payload of the suppression event: the id of the suppressed message and the stream it
 * was in. It is a Jackson bean with a getter, setter and chaining method per field, and equals,
 * hashCode and toString use both fields.
 */
package com.torrotra.agent.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Objects;

/**
 * Payload of the event sent when a message is suppressed.
 */

@Schema(description = "Payload of the event sent when a message is suppressed.")
public class V4MessageSuppressed {
  /**
   * Only the id is carried here, not the message itself.
   */
  @JsonProperty("messageId")
  private String messageId = null;

  @JsonProperty("stream")
  private V4Stream stream = null;

  /**
   * Chaining setter: new V4MessageSuppressed().messageId(id).stream(s) builds the payload in one
   * expression.
   */
  public V4MessageSuppressed messageId(String messageId) {
    this.messageId = messageId;
    return this;
  }

  @Schema(description = "Id of the suppressed message.")
  public String getMessageId() {
    return messageId;
  }

  public void setMessageId(String messageId) {
    this.messageId = messageId;
  }

  public V4MessageSuppressed stream(V4Stream stream) {
    this.stream = stream;
    return this;
  }

  @Schema(description = "")
  public V4Stream getStream() {
    return stream;
  }

  public void setStream(V4Stream stream) {
    this.stream = stream;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    // Equal only when the other object is exactly this class and both the id and the stream match
    // by Objects.equals.
    V4MessageSuppressed v4MessageSuppressed = (V4MessageSuppressed) o;
    return Objects.equals(this.messageId, v4MessageSuppressed.messageId) &&
        Objects.equals(this.stream, v4MessageSuppressed.stream);
  }

  @Override
  public int hashCode() {
    return Objects.hash(messageId, stream);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class V4MessageSuppressed {\n");

    // Prints the id on one line and the stream's text indented beneath its own field name.
    sb.append("    messageId: ").append(toIndentedString(messageId)).append("\n");
    sb.append("    stream: ").append(toIndentedString(stream)).append("\n");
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
