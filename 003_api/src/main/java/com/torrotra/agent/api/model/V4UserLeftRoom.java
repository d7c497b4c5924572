/*
 * Records the stream and the user who is no longer in the room, in the same two-field shape as the
 * join payload but as a distinct class. Because equals checks getClass, a leave payload never
 * equals a join payload with an identical stream and user.
 */
package com.torrotra.agent.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Objects;

/**
 * Payload of the event sent when a user leaves a room or is removed from it.
 */

@Schema(description = "Payload of the event sent when a user leaves a room or is removed from it.")
public class V4UserLeftRoom {
  @JsonProperty("stream")
  private V4Stream stream = null;

  /**
   * Null until set; toString then prints affectedUser: null rather than throwing.
   */
  @JsonProperty("affectedUser")
  private V4User affectedUser = null;

  public V4UserLeftRoom stream(V4Stream stream) {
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
   * Returns this for chaining; setAffectedUser makes the same assignment without a return value.
   */
  public V4UserLeftRoom affectedUser(V4User affectedUser) {
    this.affectedUser = affectedUser;
    return this;
  }

  @Schema(description = "")
  public V4User getAffectedUser() {
    return affectedUser;
  }

  public void setAffectedUser(V4User affectedUser) {
    this.affectedUser = affectedUser;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    V4UserLeftRoom v4UserLeftRoom = (V4UserLeftRoom) o;
    return Objects.equals(this.stream, v4UserLeftRoom.stream) &&
        Objects.equals(this.affectedUser, v4UserLeftRoom.affectedUser);
  }

  @Override
  public int hashCode() {
    // Agrees with equals by hashing the same two fields; with both null the result is 961.
    return Objects.hash(stream, affectedUser);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class V4UserLeftRoom {\n");

    sb.append("    stream: ").append(toIndentedString(stream)).append("\n");
    sb.append("    affectedUser: ").append(toIndentedString(affectedUser)).append("\n");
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
    // String.replace swaps every newline, not only the first, so each line of a nested value gains
    // four spaces.
    return o.toString().replace("\n", "\n    ");
  }
}
