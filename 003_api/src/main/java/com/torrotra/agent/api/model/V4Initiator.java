/*
 * Wraps the user behind an event in a Jackson bean with one field; equals, hashCode and toString
 * all delegate to that user object.
 */
package com.torrotra.agent.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Objects;

/**
 * Who caused a V4 event.
 */

@Schema(description = "Who caused a V4 event.")
public class V4Initiator {
  @JsonProperty("user")
  private V4User user = null;

  /**
   * Stores the user and returns this so the call can be chained, as in new V4Initiator().user(u).
   */
  public V4Initiator user(V4User user) {
    this.user = user;
    return this;
  }

  @Schema(description = "")
  public V4User getUser() {
    return user;
  }

  public void setUser(V4User user) {
    this.user = user;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    // Two initiators are equal when both are exactly this class and their users are equal by
    // Objects.equals, both null included.
    V4Initiator v4Initiator = (V4Initiator) o;
    return Objects.equals(this.user, v4Initiator.user);
  }

  @Override
  public int hashCode() {
    return Objects.hash(user);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class V4Initiator {\n");

    // The user's text goes through toIndentedString so its inner lines sit under this field.
    sb.append("    user: ").append(toIndentedString(user)).append("\n");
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
