/*
 * Wraps the single user tied to an accepted connect request, as a Jackson-mapped event payload.
 * The field starts null and is set through a fluent method that returns this, or through a plain
 * setter; equals, hashCode and toString all rest on that one field.
 */
package com.torrotra.agent.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Objects;

/**
 * Payload of the event sent when a user accepts a request to connect.
 */

@Schema(description = "Payload of the event sent when a user accepts a request to connect.")
public class V4ConnectionAccepted {
  /**
   * As the only field, it alone decides equality and the hash.
   */
  @JsonProperty("fromUser")
  private V4User fromUser = null;

  /**
   * Returns this, e.g. new V4ConnectionAccepted().fromUser(u).
   */
  public V4ConnectionAccepted fromUser(V4User fromUser) {
    this.fromUser = fromUser;
    return this;
  }

  @Schema(description = "The user who had asked to connect.")
  public V4User getFromUser() {
    return fromUser;
  }

  public void setFromUser(V4User fromUser) {
    this.fromUser = fromUser;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    V4ConnectionAccepted v4ConnectionAccepted = (V4ConnectionAccepted) o;
    // Two payloads that both have null users compare equal.
    return Objects.equals(this.fromUser, v4ConnectionAccepted.fromUser);
  }

  @Override
  public int hashCode() {
    return Objects.hash(fromUser);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class V4ConnectionAccepted {\n");

    // The user's multi-line text is indented four more spaces, so its body sits under fromUser.
    sb.append("    fromUser: ").append(toIndentedString(fromUser)).append("\n");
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
