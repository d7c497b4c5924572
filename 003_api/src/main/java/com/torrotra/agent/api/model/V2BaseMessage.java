/*
 * Holds the four fields shared by V2 messages: id, timestamp, message type and stream id, each a
 * nullable string that Jackson fills from the key of the same name. V2Message in this document
 * extends it and folds these fields into its own equals, hashCode and toString through super
 * calls. Because equals checks getClass, a V2BaseMessage and a V2Message with the same four fields
 * are never equal.
 */
package com.torrotra.agent.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Objects;

/**
 * The fields every V2 message carries; the V2 message types extend it.
 */

@Schema(description = "The fields every V2 message carries.")
public class V2BaseMessage {
  @JsonProperty("id")
  private String id = null;

  /**
   * Milliseconds since the epoch, kept as text.
   */
  @JsonProperty("timestamp")
  private String timestamp = null;

  /**
   * The type is free text, and nothing here checks it against a set of known values.
   */
  @JsonProperty("v2messageType")
  private String v2messageType = null;

  @JsonProperty("streamId")
  private String streamId = null;

  /**
   * The fluent methods here return V2BaseMessage, so on a V2Message the subclass methods must come
   * first: new V2Message().message("x").id("1") compiles, but new V2Message().id("1").message("x")
   * does not.
   */
  public V2BaseMessage id(String id) {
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

  public V2BaseMessage timestamp(String timestamp) {
    this.timestamp = timestamp;
    return this;
  }

  @Schema(description = "")
  public String getTimestamp() {
    return timestamp;
  }

  /**
   * Stores the text as given and never parses it, so a value such as "1234567890123" and one that
   * is not a number are kept alike.
   */
  public void setTimestamp(String timestamp) {
    this.timestamp = timestamp;
  }

  public V2BaseMessage v2messageType(String v2messageType) {
    this.v2messageType = v2messageType;
    return this;
  }

  @Schema(description = "")
  public String getV2messageType() {
    return v2messageType;
  }

  public void setV2messageType(String v2messageType) {
    this.v2messageType = v2messageType;
  }

  public V2BaseMessage streamId(String streamId) {
    this.streamId = streamId;
    return this;
  }

  @Schema(description = "")
  public String getStreamId() {
    return streamId;
  }

  public void setStreamId(String streamId) {
    this.streamId = streamId;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // A subclass instance fails this check against a base instance, which keeps equals symmetric
    // with V2Message.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    V2BaseMessage v2BaseMessage = (V2BaseMessage) o;
    // All four fields must match; two messages with the same id but different stream ids are not
    // equal.
    return Objects.equals(this.id, v2BaseMessage.id) &&
        Objects.equals(this.timestamp, v2BaseMessage.timestamp) &&
        Objects.equals(this.v2messageType, v2BaseMessage.v2messageType) &&
        Objects.equals(this.streamId, v2BaseMessage.streamId);
  }

  @Override
  public int hashCode() {
    // Uses the same four fields as equals, so equal messages hash the same.
    return Objects.hash(id, timestamp, v2messageType, streamId);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class V2BaseMessage {\n");

    sb.append("    id: ").append(toIndentedString(id)).append("\n");
    sb.append("    timestamp: ").append(toIndentedString(timestamp)).append("\n");
    sb.append("    v2messageType: ").append(toIndentedString(v2messageType)).append("\n");
    sb.append("    streamId: ").append(toIndentedString(streamId)).append("\n");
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
    // V2Message passes this whole output back through its own indenting, so base fields appear one
    // level deeper there.
    return o.toString().replace("\n", "\n    ");
  }
}
