/*
 * Records a user losing owner rights in a room, as a V2BaseMessage subtype holding two user ids:
 * the user who made the change and the user who was demoted. Jackson maps each id from its own
 * JSON key, and either stays null when its key is absent. equals, hashCode and toString cover the
 * two ids and then defer to the base class, in the same pattern as the other room event classes
 * here.
 */
package com.torrotra.agent.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Objects;

/**
 * Generated when a room member is demoted from owner.
 */

@Schema(description = "Generated when a room member is demoted from owner.")
public class RoomMemberDemotedFromOwnerMessage extends V2BaseMessage {
  /**
   * The acting user. equals compares each id only with its counterpart, so a message with the two
   * ids swapped is not equal to the intended one.
   */
  @JsonProperty("demotedByUserId")
  private Long demotedByUserId = null;

  /**
   * The user who lost owner rights. It is a boxed Long, so null means the key was missing, not
   * user zero.
   */
  @JsonProperty("demotedUserId")
  private Long demotedUserId = null;

  public RoomMemberDemotedFromOwnerMessage demotedByUserId(Long demotedByUserId) {
    this.demotedByUserId = demotedByUserId;
    return this;
  }

  @Schema(description = "")
  public Long getDemotedByUserId() {
    return demotedByUserId;
  }

  public void setDemotedByUserId(Long demotedByUserId) {
    this.demotedByUserId = demotedByUserId;
  }

  public RoomMemberDemotedFromOwnerMessage demotedUserId(Long demotedUserId) {
    this.demotedUserId = demotedUserId;
    return this;
  }

  @Schema(description = "")
  public Long getDemotedUserId() {
    return demotedUserId;
  }

  public void setDemotedUserId(Long demotedUserId) {
    this.demotedUserId = demotedUserId;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    RoomMemberDemotedFromOwnerMessage roomMemberDemotedFromOwnerMessage = (RoomMemberDemotedFromOwnerMessage) o;
    // Both ids are compared with Objects.equals, so a null id equals only another null. Because of
    // the && chain, super.equals is reached only when both ids match.
    return Objects.equals(this.demotedByUserId, roomMemberDemotedFromOwnerMessage.demotedByUserId) &&
        Objects.equals(this.demotedUserId, roomMemberDemotedFromOwnerMessage.demotedUserId) &&
        super.equals(o);
  }

  @Override
  public int hashCode() {
    // Both ids and super.hashCode() feed one hash, matching the fields that equals checks.
    return Objects.hash(demotedByUserId, demotedUserId, super.hashCode());
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class RoomMemberDemotedFromOwnerMessage {\n");
    // The base class's text comes first, indented by toIndentedString so its lines stay inside the
    // braces.
    sb.append("    ").append(toIndentedString(super.toString())).append("\n");
    sb.append("    demotedByUserId: ").append(toIndentedString(demotedByUserId)).append("\n");
    sb.append("    demotedUserId: ").append(toIndentedString(demotedUserId)).append("\n");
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
