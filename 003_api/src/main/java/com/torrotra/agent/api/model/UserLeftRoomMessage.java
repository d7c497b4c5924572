/*
 * Models the event raised when a member leaves a room, adding to V2BaseMessage the id of the user
 * who left, the id of the user who removed them, and a remediation flag. Jackson reads and writes
 * the three fields by their JSON names, and each has a fluent setter, a plain setter and a getter.
 * equals, hashCode and toString each combine this class's three fields with the result of the
 * matching superclass method.
 */
package com.torrotra.agent.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Objects;

/**
 * Generated when a user leaves a room.
 */

@Schema(description = "Generated when a user leaves a room.")
public class UserLeftRoomMessage extends V2BaseMessage {
  /**
   * All three fields start as null, so a value missing from the JSON stays null and callers must
   * check before unboxing.
   */
  @JsonProperty("removedByUserId")
  private Long removedByUserId = null;

  @JsonProperty("memberLeftUserId")
  private Long memberLeftUserId = null;

  @JsonProperty("informationBarrierRemediation")
  private Boolean informationBarrierRemediation = null;

  /**
   * Returns this so calls chain, e.g. new
   * UserLeftRoomMessage().memberLeftUserId(5L).removedByUserId(7L).
   */
  public UserLeftRoomMessage removedByUserId(Long removedByUserId) {
    this.removedByUserId = removedByUserId;
    return this;
  }

   /**
   * Get removedByUserId
   * @return removedByUserId
  **/
  @Schema(description = "")
  public Long getRemovedByUserId() {
    return removedByUserId;
  }

  public void setRemovedByUserId(Long removedByUserId) {
    this.removedByUserId = removedByUserId;
  }

  public UserLeftRoomMessage memberLeftUserId(Long memberLeftUserId) {
    this.memberLeftUserId = memberLeftUserId;
    return this;
  }

   /**
   * Get memberLeftUserId
   * @return memberLeftUserId
  **/
  @Schema(description = "")
  public Long getMemberLeftUserId() {
    return memberLeftUserId;
  }

  public void setMemberLeftUserId(Long memberLeftUserId) {
    this.memberLeftUserId = memberLeftUserId;
  }

  public UserLeftRoomMessage informationBarrierRemediation(Boolean informationBarrierRemediation) {
    this.informationBarrierRemediation = informationBarrierRemediation;
    return this;
  }

   /**
   * Get informationBarrierRemediation
   * @return isInformationBarrierRemediation
  **/
  @Schema(description = "")
  public Boolean isInformationBarrierRemediation() {
    return informationBarrierRemediation;
  }

  public void setInformationBarrierRemediation(Boolean informationBarrierRemediation) {
    this.informationBarrierRemediation = informationBarrierRemediation;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // getClass is compared instead of using instanceof, so only objects of exactly this class can
    // be equal.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    UserLeftRoomMessage userLeftRoomMessage = (UserLeftRoomMessage) o;
    // The three own fields are compared first and super.equals runs only if they all match, so
    // inherited state must match as well.
    return Objects.equals(this.removedByUserId, userLeftRoomMessage.removedByUserId) &&
        Objects.equals(this.memberLeftUserId, userLeftRoomMessage.memberLeftUserId) &&
        Objects.equals(this.informationBarrierRemediation, userLeftRoomMessage.informationBarrierRemediation) &&
        super.equals(o);
  }

  @Override
  public int hashCode() {
    // The superclass hash is passed in as a fourth value, so the hash covers inherited state just
    // as equals does.
    return Objects.hash(removedByUserId, memberLeftUserId, informationBarrierRemediation, super.hashCode());
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class UserLeftRoomMessage {\n");
    // The superclass text comes first; its opening line gets the leading four spaces and
    // toIndentedString indents the rest, so the whole block sits under this class's header.
    sb.append("    ").append(toIndentedString(super.toString())).append("\n");
    sb.append("    removedByUserId: ").append(toIndentedString(removedByUserId)).append("\n");
    sb.append("    memberLeftUserId: ").append(toIndentedString(memberLeftUserId)).append("\n");
    sb.append("    informationBarrierRemediation: ").append(toIndentedString(informationBarrierRemediation)).append("\n");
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
    // Puts four spaces after every newline, e.g. "a\nb" becomes "a\n    b", which matters here for
    // the multi-line superclass text.
    return o.toString().replace("\n", "\n    ");
  }
}
