/*
 * Holds the payload of the room-deactivation event, which is only the room's stream; it is a
 * Jackson bean whose equals, hashCode and toString all rest on that field.
 */
package com.torrotra.agent.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Objects;

/**
 * Payload of the event sent when a room is deactivated.
 */

@Schema(description = "Payload of the event sent when a room is deactivated.")
public class V4RoomDeactivated {
  @JsonProperty("stream")
  private V4Stream stream = null;

  /**
   * Stores the stream and returns this for chaining, as in new V4RoomDeactivated().stream(s).
   */
  public V4RoomDeactivated stream(V4Stream stream) {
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
    // An object of any other class, a subclass included, never matches; otherwise the streams
    // decide by Objects.equals.
    V4RoomDeactivated v4RoomDeactivated = (V4RoomDeactivated) o;
    return Objects.equals(this.stream, v4RoomDeactivated.stream);
  }

  @Override
  public int hashCode() {
    return Objects.hash(stream);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class V4RoomDeactivated {\n");

    sb.append("    stream: ").append(toIndentedString(stream)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String toIndentedString(Object o) {
    // A null stream prints as null.
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }
}
