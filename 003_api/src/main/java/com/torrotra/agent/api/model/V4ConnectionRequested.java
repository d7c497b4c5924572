/*
 * Wraps the single user targeted by a connect request, as a Jackson-mapped event payload. The
 * field starts null and is set through a fluent method that returns this, or through a setter;
 * equality, the hash and the text output depend on it alone.
 */
package com.torrotra.agent.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Objects;

/**
 * Payload of the event sent when a user asks another one to connect.
 */

@Schema(description = "Payload of the event sent when a user asks another one to connect.")
public class V4ConnectionRequested {
  /**
   * The annotation fixes the JSON key as toUser.
   */
  @JsonProperty("toUser")
  private V4User toUser = null;

  public V4ConnectionRequested toUser(V4User toUser) {
    this.toUser = toUser;
    return this;
  }

  @Schema(description = "The user asked to connect.")
  public V4User getToUser() {
    return toUser;
  }

  public void setToUser(V4User toUser) {
    this.toUser = toUser;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      // The getClass check excludes subclasses and null before the cast.
      return false;
    }
    V4ConnectionRequested v4ConnectionRequested = (V4ConnectionRequested) o;
    return Objects.equals(this.toUser, v4ConnectionRequested.toUser);
  }

  @Override
  public int hashCode() {
    // Objects.hash wraps even one value in an array, so the result is 31 plus the user's hash, or
    // 31 when the user is null, rather than the user's hash itself.
    return Objects.hash(toUser);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class V4ConnectionRequested {\n");

    sb.append("    toUser: ").append(toIndentedString(toUser)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String toIndentedString(Object o) {
    // A null user prints as the text null.
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }
}
