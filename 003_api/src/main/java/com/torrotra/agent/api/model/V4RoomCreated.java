/*
 * Holds the payload of the room-creation event: the new room's stream and its properties. It is a
 * Jackson bean with a getter, setter and chaining method for each of the two fields, and equals,
 * hashCode and toString use both.
 */
package com.torrotra.agent.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Objects;

/**
 * Payload of the event sent when a room is created.
 */

@Schema(description = "Payload of the event sent when a room is created.")
public class V4RoomCreated {
  @JsonProperty("stream")
  private V4Stream stream = null;

  /**
   * Null when the JSON has no roomProperties key, since nothing here fills in a default.
   */
  @JsonProperty("roomProperties")
  private V4RoomProperties roomProperties = null;

  public V4RoomCreated stream(V4Stream stream) {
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

  /**
   * Stores the properties object itself and returns this, so later changes a caller makes to that
   * object show through getRoomProperties.
   */
  public V4RoomCreated roomProperties(V4RoomProperties roomProperties) {
    this.roomProperties = roomProperties;
    return this;
  }

  @Schema(description = "")
  public V4RoomProperties getRoomProperties() {
    return roomProperties;
  }

  public void setRoomProperties(V4RoomProperties roomProperties) {
    this.roomProperties = roomProperties;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    // Exactly this class is required, and then the stream and the properties must both match by
    // Objects.equals.
    V4RoomCreated v4RoomCreated = (V4RoomCreated) o;
    return Objects.equals(this.stream, v4RoomCreated.stream) &&
        Objects.equals(this.roomProperties, v4RoomCreated.roomProperties);
  }

  @Override
  public int hashCode() {
    return Objects.hash(stream, roomProperties);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class V4RoomCreated {\n");

    sb.append("    stream: ").append(toIndentedString(stream)).append("\n");
    // The properties text runs through toIndentedString, so its inner lines are indented under
    // this field.
    sb.append("    roomProperties: ").append(toIndentedString(roomProperties)).append("\n");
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
