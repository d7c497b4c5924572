/*
 * Extends the base V2 message with the message text, the sender's user id and an optional
 * attachment list, all starting null. Its equals, hashCode and toString first handle these three
 * fields and then call the base versions, so the id, timestamp, type and stream id also count. The
 * fluent methods here return V2Message, but the inherited ones return V2BaseMessage, so subclass
 * calls go first in a chain.
 */
package com.torrotra.agent.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;
import java.util.Objects;

/**
 * A V2 message sent by a user.
 */

@Schema(description = "A message sent by a user.")
public class V2Message extends V2BaseMessage {
  @JsonProperty("message")
  private String message = null;

  /**
   * Boxed Long, so it can be null until set, unlike a primitive that would default to 0.
   */
  @JsonProperty("fromUserId")
  private Long fromUserId = null;

  /**
   * Starts null, not empty, so callers must check for null before iterating.
   */
  @JsonProperty("attachments")
  private List<AttachmentInfo> attachments = null;

  public V2Message message(String message) {
    this.message = message;
    return this;
  }

  @Schema(required = true, description = "Message content.")
  public String getMessage() {
    return message;
  }

  public void setMessage(String message) {
    this.message = message;
  }

  public V2Message fromUserId(Long fromUserId) {
    this.fromUserId = fromUserId;
    return this;
  }

  @Schema(required = true, description = "Id of the user who sent the message; set by the server.")
  public Long getFromUserId() {
    return fromUserId;
  }

  public void setFromUserId(Long fromUserId) {
    this.fromUserId = fromUserId;
  }

  /**
   * Keeps the caller's list rather than copying it.
   */
  public V2Message attachments(List<AttachmentInfo> attachments) {
    this.attachments = attachments;
    return this;
  }

  @Schema(description = "")
  public List<AttachmentInfo> getAttachments() {
    return attachments;
  }

  public void setAttachments(List<AttachmentInfo> attachments) {
    this.attachments = attachments;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    V2Message v2Message = (V2Message) o;
    // Checks its own three fields first, then calls super.equals, which repeats the class check
    // and compares the four base fields.
    return Objects.equals(this.message, v2Message.message) &&
        Objects.equals(this.fromUserId, v2Message.fromUserId) &&
        Objects.equals(this.attachments, v2Message.attachments) &&
        super.equals(o);
  }

  @Override
  public int hashCode() {
    // The base hash goes in as one more input, so changing an inherited field such as streamId
    // changes this hash too, in line with equals.
    return Objects.hash(message, fromUserId, attachments, super.hashCode());
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class V2Message {\n");
    // Nests the base toString, so the output contains an indented "class V2BaseMessage {" block
    // before this class's own fields.
    sb.append("    ").append(toIndentedString(super.toString())).append("\n");
    sb.append("    message: ").append(toIndentedString(message)).append("\n");
    sb.append("    fromUserId: ").append(toIndentedString(fromUserId)).append("\n");
    sb.append("    attachments: ").append(toIndentedString(attachments)).append("\n");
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
