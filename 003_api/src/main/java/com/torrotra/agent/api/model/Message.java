/*
 * Represents one V1 message as a mutable JSON bean: an id, a text timestamp, a type, the stream it
 * belongs to, the content and the sender's user id. Each field is set through a chainable method
 * or a setter. The required flags on the getters only shape the generated API description, and
 * nothing in this class checks them. equals, hashCode and toString all use the six fields.
 */
package com.torrotra.agent.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Objects;

/**
 * A V1 message.
 */

@Schema(description = "A V1 message.")
public class Message {
  /**
   * Its getter is the only one without the required flag.
   */
  @JsonProperty("id")
  private String id = null;

  /**
   * Milliseconds since the epoch, kept as text.
   */
  @JsonProperty("timestamp")
  private String timestamp = null;

  @JsonProperty("messageType")
  private String messageType = null;

  @JsonProperty("streamId")
  private String streamId = null;

  @JsonProperty("message")
  private String message = null;

  /**
   * A boxed Long, unlike the text timestamp, so a missing sender stays null.
   */
  @JsonProperty("fromUserId")
  private Long fromUserId = null;

  public Message id(String id) {
    this.id = id;
    return this;
  }

  @Schema(description = "Id of the message.")
  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  /**
   * Stores the text as given; nothing here parses it or checks that it holds a number.
   */
  public Message timestamp(String timestamp) {
    this.timestamp = timestamp;
    return this;
  }

  /**
   * required = true marks the property as mandatory in the API description only, so a Message
   * built here may still hold null.
   */
  @Schema(required = true, description = "")
  public String getTimestamp() {
    return timestamp;
  }

  public void setTimestamp(String timestamp) {
    this.timestamp = timestamp;
  }

  public Message messageType(String messageType) {
    this.messageType = messageType;
    return this;
  }

  @Schema(required = true, description = "")
  public String getMessageType() {
    return messageType;
  }

  public void setMessageType(String messageType) {
    this.messageType = messageType;
  }

  public Message streamId(String streamId) {
    this.streamId = streamId;
    return this;
  }

  @Schema(required = true, description = "")
  public String getStreamId() {
    return streamId;
  }

  public void setStreamId(String streamId) {
    this.streamId = streamId;
  }

  public Message message(String message) {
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

  /**
   * Stores any value given, so a caller can fill this field before sending.
   */
  public Message fromUserId(Long fromUserId) {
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


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    // The local named message shadows the field of the same name, so this.message and
    // message.message below read this object's content and the other object's content.
    Message message = (Message) o;
    // Objects.equals is used on each field, so fields null on both sides match.
    return Objects.equals(this.id, message.id) &&
        Objects.equals(this.timestamp, message.timestamp) &&
        Objects.equals(this.messageType, message.messageType) &&
        Objects.equals(this.streamId, message.streamId) &&
        Objects.equals(this.message, message.message) &&
        Objects.equals(this.fromUserId, message.fromUserId);
  }

  @Override
  public int hashCode() {
    // Hashes the same six fields that equals compares, so equal messages hash alike.
    return Objects.hash(id, timestamp, messageType, streamId, message, fromUserId);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class Message {\n");

    sb.append("    id: ").append(toIndentedString(id)).append("\n");
    sb.append("    timestamp: ").append(toIndentedString(timestamp)).append("\n");
    sb.append("    messageType: ").append(toIndentedString(messageType)).append("\n");
    sb.append("    streamId: ").append(toIndentedString(streamId)).append("\n");
    sb.append("    message: ").append(toIndentedString(message)).append("\n");
    sb.append("    fromUserId: ").append(toIndentedString(fromUserId)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String toIndentedString(Object o) {
    // A null field prints as null instead of throwing.
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }
}
