/*
 * Adds to V2BaseMessage the id of the user who deactivated a room. Jackson fills the single field
 * from "deactivatedByUserId". equals, hashCode and toString combine that field with the base
 * class's versions, so two messages are equal only when the ids match and super.equals also
 * agrees.
 */
package com.torrotra.agent.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Objects;

/**
 * Generated when a room is deactivated.
 */

@Schema(description = "Generated when a room is deactivated.")
public class RoomDeactivatedMessage extends V2BaseMessage {
  /**
   * A boxed Long that is null when the JSON lacks the key, so callers must check it before
   * unboxing.
   */
  @JsonProperty("deactivatedByUserId")
  private Long deactivatedByUserId = null;

  public RoomDeactivatedMessage deactivatedByUserId(Long deactivatedByUserId) {
    this.deactivatedByUserId = deactivatedByUserId;
    return this;
  }

  @Schema(description = "")
  public Long getDeactivatedByUserId() {
    return deactivatedByUserId;
  }

  public void setDeactivatedByUserId(Long deactivatedByUserId) {
    this.deactivatedByUserId = deactivatedByUserId;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    RoomDeactivatedMessage roomDeactivatedMessage = (RoomDeactivatedMessage) o;
    // The id is compared first. super.equals runs only when the ids match, with null matching only
    // null.
    return Objects.equals(this.deactivatedByUserId, roomDeactivatedMessage.deactivatedByUserId) &&
        super.equals(o);
  }

  @Override
  public int hashCode() {
    // Hashes the id together with super.hashCode(). Objects that are equal under equals, which
    // also calls super.equals, therefore share a hash code.
    return Objects.hash(deactivatedByUserId, super.hashCode());
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class RoomDeactivatedMessage {\n");
    // The base class's text is printed first and indented so it nests inside this object's braces.
    sb.append("    ").append(toIndentedString(super.toString())).append("\n");
    sb.append("    deactivatedByUserId: ").append(toIndentedString(deactivatedByUserId)).append("\n");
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
