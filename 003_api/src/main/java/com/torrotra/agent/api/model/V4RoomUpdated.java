/*
 * Pairs a stream with the room's settings after a change, both as nested objects that Jackson
 * fills from the keys stream and newRoomProperties. Only the new settings are held, with no
 * earlier values. A consumer that needs the change itself has to compare them against a copy it
 * kept.
 */
package com.torrotra.agent.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Objects;

/**
 * Payload of the event sent when a room is changed.
 */

@Schema(description = "Payload of the event sent when a room is changed.")
public class V4RoomUpdated {
  @JsonProperty("stream")
  private V4Stream stream = null;

  /**
   * A V4RoomProperties whose own fields may each be null, so read its flags with null-aware
   * checks.
   */
  @JsonProperty("newRoomProperties")
  private V4RoomProperties newRoomProperties = null;

  public V4RoomUpdated stream(V4Stream stream) {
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

  public V4RoomUpdated newRoomProperties(V4RoomProperties newRoomProperties) {
    this.newRoomProperties = newRoomProperties;
    return this;
  }

  @Schema(description = "")
  public V4RoomProperties getNewRoomProperties() {
    return newRoomProperties;
  }

  public void setNewRoomProperties(V4RoomProperties newRoomProperties) {
    this.newRoomProperties = newRoomProperties;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    V4RoomUpdated v4RoomUpdated = (V4RoomUpdated) o;
    // Equality goes down into V4RoomProperties.equals, which compares all thirteen of its fields,
    // so any differing flag makes two updates unequal.
    return Objects.equals(this.stream, v4RoomUpdated.stream) &&
        Objects.equals(this.newRoomProperties, v4RoomUpdated.newRoomProperties);
  }

  @Override
  public int hashCode() {
    return Objects.hash(stream, newRoomProperties);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class V4RoomUpdated {\n");

    sb.append("    stream: ").append(toIndentedString(stream)).append("\n");
    // The nested properties block spans many lines; toIndentedString shifts each of them four
    // spaces so it nests under this label.
    sb.append("    newRoomProperties: ").append(toIndentedString(newRoomProperties)).append("\n");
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
