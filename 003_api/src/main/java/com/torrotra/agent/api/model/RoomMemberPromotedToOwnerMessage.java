/*
 * Records a user gaining owner rights in a room, as a V2BaseMessage subtype with two user ids: the
 * user who granted the rights and the user who received them. Jackson fills each id from its JSON
 * key and leaves it null when the key is missing. equals, hashCode and toString cover both ids
 * before deferring to the base class, so it mirrors the demotion event field for field.
 */
package com.torrotra.agent.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Objects;

/**
 * Generated when a room member is promoted to owner.
 */

@Schema(description = "Generated when a room member is promoted to owner.")
public class RoomMemberPromotedToOwnerMessage extends V2BaseMessage {
  /**
   * The user who made the promotion. A message with this id and promotedUserId swapped compares
   * unequal, because each id is matched only with its counterpart.
   */
  @JsonProperty("promotedByUserId")
  private Long promotedByUserId = null;

  /**
   * The user now holding owner rights. It is a boxed Long, so a missing key leaves null rather
   * than zero.
   */
  @JsonProperty("promotedUserId")
  private Long promotedUserId = null;

  public RoomMemberPromotedToOwnerMessage promotedByUserId(Long promotedByUserId) {
    this.promotedByUserId = promotedByUserId;
    return this;
  }

  @Schema(description = "")
  public Long getPromotedByUserId() {
    return promotedByUserId;
  }

  public void setPromotedByUserId(Long promotedByUserId) {
    this.promotedByUserId = promotedByUserId;
  }

  public RoomMemberPromotedToOwnerMessage promotedUserId(Long promotedUserId) {
    this.promotedUserId = promotedUserId;
    return this;
  }

  @Schema(description = "")
  public Long getPromotedUserId() {
    return promotedUserId;
  }

  public void setPromotedUserId(Long promotedUserId) {
    this.promotedUserId = promotedUserId;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    RoomMemberPromotedToOwnerMessage roomMemberPromotedToOwnerMessage = (RoomMemberPromotedToOwnerMessage) o;
    // The ids are checked first, with null equal only to null. super.equals is called only when
    // both ids match.
    return Objects.equals(this.promotedByUserId, roomMemberPromotedToOwnerMessage.promotedByUserId) &&
        Objects.equals(this.promotedUserId, roomMemberPromotedToOwnerMessage.promotedUserId) &&
        super.equals(o);
  }

  @Override
  public int hashCode() {
    // Hashes both ids plus super.hashCode(), the same set of values equals relies on, so equal
    // messages share a hash code.
    return Objects.hash(promotedByUserId, promotedUserId, super.hashCode());
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class RoomMemberPromotedToOwnerMessage {\n");
    // The base class's output is printed first and indented so it reads as nested within this
    // object.
    sb.append("    ").append(toIndentedString(super.toString())).append("\n");
    sb.append("    promotedByUserId: ").append(toIndentedString(promotedByUserId)).append("\n");
    sb.append("    promotedUserId: ").append(toIndentedString(promotedUserId)).append("\n");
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
