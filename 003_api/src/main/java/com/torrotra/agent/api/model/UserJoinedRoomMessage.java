/*
 * Models the event raised when a user joins a room or is added to it, on top of the fields from
 * V2BaseMessage. It adds two numeric user ids: one for who did the adding and one for who was
 * added. The schema does not say how these ids relate for a plain join. Equality, hashing and the
 * debug text combine these two ids with the results of the V2BaseMessage methods.
 */
package com.torrotra.agent.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Objects;

/**
 * Generated when a user joins a room or is added to it.
 */

@Schema(description = "Generated when a user joins a room or is added to it.")
public class UserJoinedRoomMessage extends V2BaseMessage {
  /**
   * Both ids are boxed Long values, so either can be null when the JSON omits it.
   */
  @JsonProperty("addedByUserId")
  private Long addedByUserId = null;

  @JsonProperty("memberAddedUserId")
  private Long memberAddedUserId = null;

  /**
   * Returns the subclass type, so chaining stays on UserJoinedRoomMessage for both id setters.
   */
  public UserJoinedRoomMessage addedByUserId(Long addedByUserId) {
    this.addedByUserId = addedByUserId;
    return this;
  }

  @Schema(description = "")
  public Long getAddedByUserId() {
    return addedByUserId;
  }

  public void setAddedByUserId(Long addedByUserId) {
    this.addedByUserId = addedByUserId;
  }

  public UserJoinedRoomMessage memberAddedUserId(Long memberAddedUserId) {
    this.memberAddedUserId = memberAddedUserId;
    return this;
  }

  @Schema(description = "")
  public Long getMemberAddedUserId() {
    return memberAddedUserId;
  }

  public void setMemberAddedUserId(Long memberAddedUserId) {
    this.memberAddedUserId = memberAddedUserId;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      // Uses getClass, so this event never equals a bare V2BaseMessage or any other subclass, even
      // with identical shared fields.
      return false;
    }
    UserJoinedRoomMessage userJoinedRoomMessage = (UserJoinedRoomMessage) o;
    // Both ids must match and super.equals must hold, so the fields from V2BaseMessage also decide
    // equality.
    return Objects.equals(this.addedByUserId, userJoinedRoomMessage.addedByUserId) &&
        Objects.equals(this.memberAddedUserId, userJoinedRoomMessage.memberAddedUserId) &&
        super.equals(o);
  }

  @Override
  public int hashCode() {
    // Includes the base class hash, matching the super.equals call in equals.
    return Objects.hash(addedByUserId, memberAddedUserId, super.hashCode());
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class UserJoinedRoomMessage {\n");
    // The base class's own block is printed first as one indented chunk, then the two ids follow.
    sb.append("    ").append(toIndentedString(super.toString())).append("\n");
    sb.append("    addedByUserId: ").append(toIndentedString(addedByUserId)).append("\n");
    sb.append("    memberAddedUserId: ").append(toIndentedString(memberAddedUserId)).append("\n");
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
