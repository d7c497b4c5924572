/*
 * Holds one nullable reference per real-time event kind, seventeen in all, each starting as null
 * and filled either by Jackson through its @JsonProperty key or by code through the fluent and
 * setter methods. Nothing in the class checks how many slots are filled, so a caller can tell
 * which event arrived by testing the getters for non-null. equals, hashCode and toString all walk
 * the same seventeen fields in the same order. toString hands each value to toIndentedString so
 * that nested multi-line output stays lined up under its field label.
 */
package com.torrotra.agent.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Objects;

/**
 * Contains the different types of RealTime Events supported
 */
public class V4Payload   {
  /**
   * Each JSON key matches its field name; when a key is absent from the input, Jackson leaves the
   * field at its null initializer, so null here means that event kind was not in the message.
   */
  @JsonProperty("messageSent")
  private V4MessageSent messageSent = null;

  @JsonProperty("sharedPost")
  private V4SharedPost sharedPost = null;

  @JsonProperty("instantMessageCreated")
  private V4InstantMessageCreated instantMessageCreated = null;

  @JsonProperty("roomCreated")
  private V4RoomCreated roomCreated = null;

  @JsonProperty("roomUpdated")
  private V4RoomUpdated roomUpdated = null;

  @JsonProperty("roomDeactivated")
  private V4RoomDeactivated roomDeactivated = null;

  @JsonProperty("roomReactivated")
  private V4RoomReactivated roomReactivated = null;

  @JsonProperty("userJoinedRoom")
  private V4UserJoinedRoom userJoinedRoom = null;

  @JsonProperty("userLeftRoom")
  private V4UserLeftRoom userLeftRoom = null;

  @JsonProperty("roomMemberPromotedToOwner")
  private V4RoomMemberPromotedToOwner roomMemberPromotedToOwner = null;

  @JsonProperty("roomMemberDemotedFromOwner")
  private V4RoomMemberDemotedFromOwner roomMemberDemotedFromOwner = null;

  @JsonProperty("connectionRequested")
  private V4ConnectionRequested connectionRequested = null;

  @JsonProperty("connectionAccepted")
  private V4ConnectionAccepted connectionAccepted = null;

  @JsonProperty("messageSuppressed")
  private V4MessageSuppressed messageSuppressed = null;

  /**
   * Typed as V4SymphonyElementsAction, the form-submission record below, which carries the stream,
   * message id, form id and raw form values.
   */
  @JsonProperty("symphonyElementsAction")
  private V4SymphonyElementsAction symphonyElementsAction = null;

  @JsonProperty("userRequestedToJoinRoom")
  private V4UserRequestedToJoinRoom userRequestedToJoinRoom = null;

  /**
   * Unlike the other slots, this one names no single event kind, yet it is compared, hashed and
   * printed exactly like the rest.
   */
  @JsonProperty("genericSystemEvent")
  private V4GenericSystemEvent genericSystemEvent = null;

  /**
   * Fluent variant of setMessageSent: it assigns the same field and returns this instance so calls
   * can be chained, e.g. new V4Payload().messageSent(m).roomCreated(r) fills two slots in one
   * expression and leaves the other fifteen null.
   */
  public V4Payload messageSent(V4MessageSent messageSent) {
    this.messageSent = messageSent;
    return this;
  }

   /**
   * Get messageSent
   * @return messageSent
  **/
  @Schema(description = "")
  public V4MessageSent getMessageSent() {
    // Returns the held reference itself, so changes made to that object are also seen through this
    // payload.
    return messageSent;
  }

  /**
   * Void setter with no validation; passing null clears the slot, after which this payload
   * compares equal to one that never set it.
   */
  public void setMessageSent(V4MessageSent messageSent) {
    this.messageSent = messageSent;
  }

  /**
   * Same pattern as messageSent: every slot has a fluent method returning this, a getter and a
   * void setter, all reading or assigning the field directly.
   */
  public V4Payload sharedPost(V4SharedPost sharedPost) {
    this.sharedPost = sharedPost;
    return this;
  }

   /**
   * Get sharedPost
   * @return sharedPost
  **/
  @Schema(description = "")
  public V4SharedPost getSharedPost() {
    return sharedPost;
  }

  public void setSharedPost(V4SharedPost sharedPost) {
    this.sharedPost = sharedPost;
  }

  public V4Payload instantMessageCreated(V4InstantMessageCreated instantMessageCreated) {
    this.instantMessageCreated = instantMessageCreated;
    return this;
  }

   /**
   * Get instantMessageCreated
   * @return instantMessageCreated
  **/
  @Schema(description = "")
  public V4InstantMessageCreated getInstantMessageCreated() {
    return instantMessageCreated;
  }

  public void setInstantMessageCreated(V4InstantMessageCreated instantMessageCreated) {
    this.instantMessageCreated = instantMessageCreated;
  }

  public V4Payload roomCreated(V4RoomCreated roomCreated) {
    this.roomCreated = roomCreated;
    return this;
  }

   /**
   * Get roomCreated
   * @return roomCreated
  **/
  @Schema(description = "")
  public V4RoomCreated getRoomCreated() {
    return roomCreated;
  }

  public void setRoomCreated(V4RoomCreated roomCreated) {
    this.roomCreated = roomCreated;
  }

  public V4Payload roomUpdated(V4RoomUpdated roomUpdated) {
    this.roomUpdated = roomUpdated;
    return this;
  }

   /**
   * Get roomUpdated
   * @return roomUpdated
  **/
  @Schema(description = "")
  public V4RoomUpdated getRoomUpdated() {
    return roomUpdated;
  }

  public void setRoomUpdated(V4RoomUpdated roomUpdated) {
    this.roomUpdated = roomUpdated;
  }

  public V4Payload roomDeactivated(V4RoomDeactivated roomDeactivated) {
    this.roomDeactivated = roomDeactivated;
    return this;
  }

   /**
   * Get roomDeactivated
   * @return roomDeactivated
  **/
  @Schema(description = "")
  public V4RoomDeactivated getRoomDeactivated() {
    return roomDeactivated;
  }

  public void setRoomDeactivated(V4RoomDeactivated roomDeactivated) {
    this.roomDeactivated = roomDeactivated;
  }

  public V4Payload roomReactivated(V4RoomReactivated roomReactivated) {
    this.roomReactivated = roomReactivated;
    return this;
  }

   /**
   * Get roomReactivated
   * @return roomReactivated
  **/
  @Schema(description = "")
  public V4RoomReactivated getRoomReactivated() {
    return roomReactivated;
  }

  public void setRoomReactivated(V4RoomReactivated roomReactivated) {
    this.roomReactivated = roomReactivated;
  }

  public V4Payload userJoinedRoom(V4UserJoinedRoom userJoinedRoom) {
    this.userJoinedRoom = userJoinedRoom;
    return this;
  }

   /**
   * Get userJoinedRoom
   * @return userJoinedRoom
  **/
  @Schema(description = "")
  public V4UserJoinedRoom getUserJoinedRoom() {
    return userJoinedRoom;
  }

  public void setUserJoinedRoom(V4UserJoinedRoom userJoinedRoom) {
    this.userJoinedRoom = userJoinedRoom;
  }

  public V4Payload userLeftRoom(V4UserLeftRoom userLeftRoom) {
    this.userLeftRoom = userLeftRoom;
    return this;
  }

   /**
   * Get userLeftRoom
   * @return userLeftRoom
  **/
  @Schema(description = "")
  public V4UserLeftRoom getUserLeftRoom() {
    return userLeftRoom;
  }

  public void setUserLeftRoom(V4UserLeftRoom userLeftRoom) {
    this.userLeftRoom = userLeftRoom;
  }

  public V4Payload roomMemberPromotedToOwner(V4RoomMemberPromotedToOwner roomMemberPromotedToOwner) {
    this.roomMemberPromotedToOwner = roomMemberPromotedToOwner;
    return this;
  }

   /**
   * Get roomMemberPromotedToOwner
   * @return roomMemberPromotedToOwner
  **/
  @Schema(description = "")
  public V4RoomMemberPromotedToOwner getRoomMemberPromotedToOwner() {
    return roomMemberPromotedToOwner;
  }

  public void setRoomMemberPromotedToOwner(V4RoomMemberPromotedToOwner roomMemberPromotedToOwner) {
    this.roomMemberPromotedToOwner = roomMemberPromotedToOwner;
  }

  public V4Payload roomMemberDemotedFromOwner(V4RoomMemberDemotedFromOwner roomMemberDemotedFromOwner) {
    this.roomMemberDemotedFromOwner = roomMemberDemotedFromOwner;
    return this;
  }

   /**
   * Get roomMemberDemotedFromOwner
   * @return roomMemberDemotedFromOwner
  **/
  @Schema(description = "")
  public V4RoomMemberDemotedFromOwner getRoomMemberDemotedFromOwner() {
    return roomMemberDemotedFromOwner;
  }

  public void setRoomMemberDemotedFromOwner(V4RoomMemberDemotedFromOwner roomMemberDemotedFromOwner) {
    this.roomMemberDemotedFromOwner = roomMemberDemotedFromOwner;
  }

  public V4Payload connectionRequested(V4ConnectionRequested connectionRequested) {
    this.connectionRequested = connectionRequested;
    return this;
  }

   /**
   * Get connectionRequested
   * @return connectionRequested
  **/
  @Schema(description = "")
  public V4ConnectionRequested getConnectionRequested() {
    return connectionRequested;
  }

  public void setConnectionRequested(V4ConnectionRequested connectionRequested) {
    this.connectionRequested = connectionRequested;
  }

  public V4Payload connectionAccepted(V4ConnectionAccepted connectionAccepted) {
    this.connectionAccepted = connectionAccepted;
    return this;
  }

   /**
   * Get connectionAccepted
   * @return connectionAccepted
  **/
  @Schema(description = "")
  public V4ConnectionAccepted getConnectionAccepted() {
    return connectionAccepted;
  }

  public void setConnectionAccepted(V4ConnectionAccepted connectionAccepted) {
    this.connectionAccepted = connectionAccepted;
  }

  public V4Payload messageSuppressed(V4MessageSuppressed messageSuppressed) {
    this.messageSuppressed = messageSuppressed;
    return this;
  }

   /**
   * Get messageSuppressed
   * @return messageSuppressed
  **/
  @Schema(description = "")
  public V4MessageSuppressed getMessageSuppressed() {
    return messageSuppressed;
  }

  public void setMessageSuppressed(V4MessageSuppressed messageSuppressed) {
    this.messageSuppressed = messageSuppressed;
  }

  /**
   * Chained use such as new V4Payload().symphonyElementsAction(a) leaves the sixteen other slots
   * at null.
   */
  public V4Payload symphonyElementsAction(V4SymphonyElementsAction symphonyElementsAction) {
    this.symphonyElementsAction = symphonyElementsAction;
    return this;
  }

   /**
   * Get symphonyElementsAction
   * @return symphonyElementsAction
  **/
  @Schema(description = "")
  public V4SymphonyElementsAction getSymphonyElementsAction() {
    return symphonyElementsAction;
  }

  public void setSymphonyElementsAction(V4SymphonyElementsAction symphonyElementsAction) {
    this.symphonyElementsAction = symphonyElementsAction;
  }

  public V4Payload userRequestedToJoinRoom(V4UserRequestedToJoinRoom userRequestedToJoinRoom) {
    this.userRequestedToJoinRoom = userRequestedToJoinRoom;
    return this;
  }

   /**
   * Get userRequestedToJoinRoom
   * @return userRequestedToJoinRoom
  **/
  @Schema(description = "")
  public V4UserRequestedToJoinRoom getUserRequestedToJoinRoom() {
    return userRequestedToJoinRoom;
  }

  public void setUserRequestedToJoinRoom(V4UserRequestedToJoinRoom userRequestedToJoinRoom) {
    this.userRequestedToJoinRoom = userRequestedToJoinRoom;
  }

  /**
   * Last of the seventeen fluent methods; like the rest, it overwrites any earlier value without
   * checking it.
   */
  public V4Payload genericSystemEvent(V4GenericSystemEvent genericSystemEvent) {
    this.genericSystemEvent = genericSystemEvent;
    return this;
  }

   /**
   * Get genericSystemEvent
   * @return genericSystemEvent
  **/
  @Schema(description = "")
  public V4GenericSystemEvent getGenericSystemEvent() {
    return genericSystemEvent;
  }

  public void setGenericSystemEvent(V4GenericSystemEvent genericSystemEvent) {
    this.genericSystemEvent = genericSystemEvent;
  }


  /**
   * Two payloads are equal only when both are exactly V4Payload, not a subclass, and all seventeen
   * slots match pairwise.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // The getClass comparison, unlike instanceof, rejects subclass instances, which keeps equals
    // symmetric between a V4Payload and a subclass.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    V4Payload v4Payload = (V4Payload) o;
    // Objects.equals treats two nulls as equal and otherwise defers to the slot type's own equals;
    // the chain stops at the first slot that differs, in declaration order.
    return Objects.equals(this.messageSent, v4Payload.messageSent) &&
        Objects.equals(this.sharedPost, v4Payload.sharedPost) &&
        Objects.equals(this.instantMessageCreated, v4Payload.instantMessageCreated) &&
        Objects.equals(this.roomCreated, v4Payload.roomCreated) &&
        Objects.equals(this.roomUpdated, v4Payload.roomUpdated) &&
        Objects.equals(this.roomDeactivated, v4Payload.roomDeactivated) &&
        Objects.equals(this.roomReactivated, v4Payload.roomReactivated) &&
        Objects.equals(this.userJoinedRoom, v4Payload.userJoinedRoom) &&
        Objects.equals(this.userLeftRoom, v4Payload.userLeftRoom) &&
        Objects.equals(this.roomMemberPromotedToOwner, v4Payload.roomMemberPromotedToOwner) &&
        Objects.equals(this.roomMemberDemotedFromOwner, v4Payload.roomMemberDemotedFromOwner) &&
        Objects.equals(this.connectionRequested, v4Payload.connectionRequested) &&
        Objects.equals(this.connectionAccepted, v4Payload.connectionAccepted) &&
        Objects.equals(this.messageSuppressed, v4Payload.messageSuppressed) &&
        Objects.equals(this.symphonyElementsAction, v4Payload.symphonyElementsAction) &&
        Objects.equals(this.userRequestedToJoinRoom, v4Payload.userRequestedToJoinRoom) &&
        Objects.equals(this.genericSystemEvent, v4Payload.genericSystemEvent);
  }

  /**
   * Hashes the same seventeen fields that equals compares, so equal payloads always share a hash
   * code.
   */
  @Override
  public int hashCode() {
    // Inside Objects.hash a null slot adds 0, and each step multiplies the running value by 31, so
    // the argument order affects the hash value but not its agreement with equals.
    return Objects.hash(messageSent, sharedPost, instantMessageCreated, roomCreated, roomUpdated, roomDeactivated, roomReactivated, userJoinedRoom, userLeftRoom, roomMemberPromotedToOwner, roomMemberDemotedFromOwner, connectionRequested, connectionAccepted, messageSuppressed, symphonyElementsAction, userRequestedToJoinRoom, genericSystemEvent);
  }

  /**
   * Builds a multi-line dump: a header, one four-space-indented line per slot, then a closing
   * brace; for a payload with only messageSent set, the other sixteen lines read like "
   * sharedPost: null".
   */
  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class V4Payload {\n");
    
    // Every field line has the same shape, label then indented value then newline, so adding a
    // slot means adding one more such line here and one more operand in equals and hashCode.
    sb.append("    messageSent: ").append(toIndentedString(messageSent)).append("\n");
    sb.append("    sharedPost: ").append(toIndentedString(sharedPost)).append("\n");
    sb.append("    instantMessageCreated: ").append(toIndentedString(instantMessageCreated)).append("\n");
    sb.append("    roomCreated: ").append(toIndentedString(roomCreated)).append("\n");
    sb.append("    roomUpdated: ").append(toIndentedString(roomUpdated)).append("\n");
    sb.append("    roomDeactivated: ").append(toIndentedString(roomDeactivated)).append("\n");
    sb.append("    roomReactivated: ").append(toIndentedString(roomReactivated)).append("\n");
    sb.append("    userJoinedRoom: ").append(toIndentedString(userJoinedRoom)).append("\n");
    sb.append("    userLeftRoom: ").append(toIndentedString(userLeftRoom)).append("\n");
    sb.append("    roomMemberPromotedToOwner: ").append(toIndentedString(roomMemberPromotedToOwner)).append("\n");
    sb.append("    roomMemberDemotedFromOwner: ").append(toIndentedString(roomMemberDemotedFromOwner)).append("\n");
    sb.append("    connectionRequested: ").append(toIndentedString(connectionRequested)).append("\n");
    sb.append("    connectionAccepted: ").append(toIndentedString(connectionAccepted)).append("\n");
    sb.append("    messageSuppressed: ").append(toIndentedString(messageSuppressed)).append("\n");
    sb.append("    symphonyElementsAction: ").append(toIndentedString(symphonyElementsAction)).append("\n");
    sb.append("    userRequestedToJoinRoom: ").append(toIndentedString(userRequestedToJoinRoom)).append("\n");
    sb.append("    genericSystemEvent: ").append(toIndentedString(genericSystemEvent)).append("\n");
    // The closing brace has no trailing newline, so an enclosing toIndentedString can place it at
    // its own indent.
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String toIndentedString(Object o) {
    // Null slots print as the literal null instead of throwing on o.toString().
    if (o == null) {
      return "null";
    }
    // Shifts every line after the first right by four spaces: a nested value printing "class X {\n
    // a: 1\n}" becomes "class X {\n        a: 1\n    }", so it nests one level under its label.
    return o.toString().replace("\n", "\n    ");
  }
}
