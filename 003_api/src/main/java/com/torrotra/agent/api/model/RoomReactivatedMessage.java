/*
 * Adds to V2BaseMessage the id of the user who reactivated a room. Jackson fills the one field
 * from "reactivatedByUserId". equals, hashCode and toString combine that id with the base class's
 * versions, so two messages are equal only when the ids match and super.equals also returns true.
 */
package com.torrotra.agent.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Objects;

/**
 * Generated when a room is reactivated.
 */

@Schema(description = "Generated when a room is reactivated.")
public class RoomReactivatedMessage extends V2BaseMessage {
  /**
   * A boxed Long left null when the key is absent, so it must be checked before unboxing to a
   * long.
   */
  @JsonProperty("reactivatedByUserId")
  private Long reactivatedByUserId = null;

  public RoomReactivatedMessage reactivatedByUserId(Long reactivatedByUserId) {
    this.reactivatedByUserId = reactivatedByUserId;
    return this;
  }

  @Schema(description = "")
  public Long getReactivatedByUserId() {
    return reactivatedByUserId;
  }

  public void setReactivatedByUserId(Long reactivatedByUserId) {
    this.reactivatedByUserId = reactivatedByUserId;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    RoomReactivatedMessage roomReactivatedMessage = (RoomReactivatedMessage) o;
    // The id is compared first, with null matching only null. super.equals decides the result only
    // after the ids agree.
    return Objects.equals(this.reactivatedByUserId, roomReactivatedMessage.reactivatedByUserId) &&
        super.equals(o);
  }

  @Override
  public int hashCode() {
    // super.hashCode() is folded in with the id so the hash stays consistent with equals, which
    // also consults the base class.
    return Objects.hash(reactivatedByUserId, super.hashCode());
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class RoomReactivatedMessage {\n");
    // The base class's text leads, indented so its inner lines fall inside this object's braces.
    sb.append("    ").append(toIndentedString(super.toString())).append("\n");
    sb.append("    reactivatedByUserId: ").append(toIndentedString(reactivatedByUserId)).append("\n");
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
