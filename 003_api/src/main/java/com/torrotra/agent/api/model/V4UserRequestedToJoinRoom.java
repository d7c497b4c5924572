/*
 * Holds the payload of a join-request event: the room's stream and the users the request concerns,
 * bound by Jackson to the JSON names "stream" and "affectedUsers". The fluent setters return this
 * so that calls can chain, and the plain getters and setters serve Jackson. equals, hashCode and
 * toString all read the same two fields. Nothing is checked or copied: both fields start null and
 * hold exactly what was last set.
 */
package com.torrotra.agent.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;
import java.util.Objects;

/**
 * Payload of the event sent when a user asks to join a room.
 */

@Schema(description = "Payload of the event sent when a user asks to join a room.")
public class V4UserRequestedToJoinRoom {
  @JsonProperty("stream")
  private V4Stream stream = null;

  /**
   * The owners of the room, who are asked to let the user in.
   */
  @JsonProperty("affectedUsers")
  private List<V4User> affectedUsers = null;

  /**
   * Returns this so a payload can be built in one chain, e.g. new
   * V4UserRequestedToJoinRoom().stream(s).affectedUsers(list).
   */
  public V4UserRequestedToJoinRoom stream(V4Stream stream) {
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
   * Keeps the caller's list itself, so later changes to that list show in this payload and in its
   * equals and hashCode.
   */
  public V4UserRequestedToJoinRoom affectedUsers(List<V4User> affectedUsers) {
    this.affectedUsers = affectedUsers;
    return this;
  }

  @Schema(description = "The owners of the room.")
  public List<V4User> getAffectedUsers() {
    return affectedUsers;
  }

  public void setAffectedUsers(List<V4User> affectedUsers) {
    this.affectedUsers = affectedUsers;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // Compares classes rather than using instanceof, so a subclass instance never equals a base
    // instance and equals stays symmetric.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    V4UserRequestedToJoinRoom v4UserRequestedToJoinRoom = (V4UserRequestedToJoinRoom) o;
    return Objects.equals(this.stream, v4UserRequestedToJoinRoom.stream) &&
        Objects.equals(this.affectedUsers, v4UserRequestedToJoinRoom.affectedUsers);
  }

  @Override
  public int hashCode() {
    return Objects.hash(stream, affectedUsers);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class V4UserRequestedToJoinRoom {\n");

    sb.append("    stream: ").append(toIndentedString(stream)).append("\n");
    sb.append("    affectedUsers: ").append(toIndentedString(affectedUsers)).append("\n");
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
    // Shifts every line after the first four spaces right, so a nested model's multi-line toString
    // lines up under its field name.
    return o.toString().replace("\n", "\n    ");
  }
}
