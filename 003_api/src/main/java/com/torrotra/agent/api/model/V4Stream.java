/*
 * Describes the conversation a message or event belongs to: its id, its type as free text, the
 * room name, the member list, two cross-pod flags and the recipients' tenant ids. The room event
 * payloads in this package nest it under the key stream and pass their own equals, hashCode and
 * toString down to it. Fields start null and are set by Jackson, by the fluent methods returning
 * this, or by the void setters.
 */
package com.torrotra.agent.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;
import java.util.Objects;

/**
 * The stream a V4 message or event belongs to.
 */

@Schema(description = "The stream a V4 message or event belongs to.")
public class V4Stream {
  @JsonProperty("streamId")
  private String streamId = null;

  /**
   * A plain String, so no value is checked here; comparing it against a type name through
   * String.equals is case-sensitive.
   */
  @JsonProperty("streamType")
  private String streamType = null;

  /**
   * Set for rooms only.
   */
  @JsonProperty("roomName")
  private String roomName = null;

  /**
   * Holds V4User entries whose equals compares all six user fields, so the same people with a
   * changed display name make two streams unequal.
   */
  @JsonProperty("members")
  private List<V4User> members = null;

  @JsonProperty("external")
  private Boolean external = null;

  @JsonProperty("crossPod")
  private Boolean crossPod = null;

  /**
   * Boxed Integers in a list; comparing two entries with == compares references, which differ for
   * values outside the small cached range, so use equals.
   */
  @JsonProperty("recipientTenantIds")
  private List<Integer> recipientTenantIds = null;

  public V4Stream streamId(String streamId) {
    this.streamId = streamId;
    return this;
  }

  @Schema(description = "Id of the stream.")
  public String getStreamId() {
    return streamId;
  }

  public void setStreamId(String streamId) {
    this.streamId = streamId;
  }

  public V4Stream streamType(String streamType) {
    this.streamType = streamType;
    return this;
  }

  @Schema(description = "For example IM, MIM, ROOM or POST.")
  public String getStreamType() {
    return streamType;
  }

  public void setStreamType(String streamType) {
    this.streamType = streamType;
  }

  public V4Stream roomName(String roomName) {
    this.roomName = roomName;
    return this;
  }

  @Schema(description = "Name of the room.")
  public String getRoomName() {
    return roomName;
  }

  public void setRoomName(String roomName) {
    this.roomName = roomName;
  }

  /**
   * Keeps the caller's list by reference; editing that list after a V4Stream sits in a HashSet or
   * serves as a HashMap key changes its hashCode and can make it impossible to find.
   */
  public V4Stream members(List<V4User> members) {
    this.members = members;
    return this;
  }

  @Schema(description = "Members of the conversation.")
  public List<V4User> getMembers() {
    return members;
  }

  public void setMembers(List<V4User> members) {
    this.members = members;
  }

  public V4Stream external(Boolean external) {
    this.external = external;
    return this;
  }

  /**
   * Null when the flag was not sent; unboxing it directly then throws NullPointerException.
   */
  @Schema(description = "Whether users of other pods may be in the stream.")
  public Boolean isExternal() {
    return external;
  }

  public void setExternal(Boolean external) {
    this.external = external;
  }

  public V4Stream crossPod(Boolean crossPod) {
    this.crossPod = crossPod;
    return this;
  }

  @Schema(description = "Whether the stream spans pods.")
  public Boolean isCrossPod() {
    return crossPod;
  }

  public void setCrossPod(Boolean crossPod) {
    this.crossPod = crossPod;
  }

  public V4Stream recipientTenantIds(List<Integer> recipientTenantIds) {
    this.recipientTenantIds = recipientTenantIds;
    return this;
  }

  @Schema(description = "Tenants of the recipients.")
  public List<Integer> getRecipientTenantIds() {
    return recipientTenantIds;
  }

  public void setRecipientTenantIds(List<Integer> recipientTenantIds) {
    this.recipientTenantIds = recipientTenantIds;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    V4Stream v4Stream = (V4Stream) o;
    // List fields compare element by element in order, so members [a, b] and [b, a] make two
    // streams unequal.
    return Objects.equals(this.streamId, v4Stream.streamId) &&
        Objects.equals(this.streamType, v4Stream.streamType) &&
        Objects.equals(this.roomName, v4Stream.roomName) &&
        Objects.equals(this.members, v4Stream.members) &&
        Objects.equals(this.external, v4Stream.external) &&
        Objects.equals(this.crossPod, v4Stream.crossPod) &&
        Objects.equals(this.recipientTenantIds, v4Stream.recipientTenantIds);
  }

  @Override
  public int hashCode() {
    // Includes both lists, so hashing walks every member and every tenant id; the seven fields
    // match the ones equals compares.
    return Objects.hash(streamId, streamType, roomName, members, external, crossPod, recipientTenantIds);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class V4Stream {\n");

    sb.append("    streamId: ").append(toIndentedString(streamId)).append("\n");
    sb.append("    streamType: ").append(toIndentedString(streamType)).append("\n");
    sb.append("    roomName: ").append(toIndentedString(roomName)).append("\n");
    // A list of users prints as [...] with each user's multi-line text inside; toIndentedString
    // pushes those inner lines four spaces deeper.
    sb.append("    members: ").append(toIndentedString(members)).append("\n");
    sb.append("    external: ").append(toIndentedString(external)).append("\n");
    sb.append("    crossPod: ").append(toIndentedString(crossPod)).append("\n");
    sb.append("    recipientTenantIds: ").append(toIndentedString(recipientTenantIds)).append("\n");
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
