/*
 * Holds the room details attached to a violation as a mutable bean that Jackson fills from JSON or
 * writes to JSON, with one field for each JSON key named in its @JsonProperty annotation. Every
 * field starts as null, so a key missing from the payload stays null and any getter can return
 * null, including the Boolean ones. Values are set either through plain setters or through fluent
 * methods that return the same instance so calls can be chained. equals, hashCode and toString all
 * read the same twenty-one fields, so a field added to the class has to be added to all three to
 * keep them in step.
 */
package com.torrotra.agent.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Objects;

/**
 * Room details in the context of violation.
 */
@Schema(description = "Room details in the context of violation.")

public class V1DLPStream  {
   /**
    * The annotation fixes the JSON key, so renaming this Java field does not change the name used
    * on the wire; the field holds null when the payload has no such key.
    */
   @JsonProperty("name")
  private String name = null;

   @JsonProperty("creatorPrettyName")
  private String creatorPrettyName = null;

   /**
    * The field is a boxed Boolean rather than a boolean, so an absent key stays null instead of
    * turning into false; code that unboxes it directly gets a NullPointerException when it is
    * null.
    */
   @JsonProperty("publicRoom")
  private Boolean publicRoom = null;

   @JsonProperty("crossPod")
  private Boolean crossPod = null;

   @JsonProperty("allowExternal")
  private Boolean allowExternal = null;

   @JsonProperty("creatorId")
  private String creatorId = null;

   @JsonProperty("roomDescription")
  private String roomDescription = null;

   @JsonProperty("streamId")
  private String streamId = null;

   /**
    * State is kept as a free String rather than an enum, so any value in the payload is accepted
    * unchanged and nothing here limits it to a known set of states.
    */
   @JsonProperty("state")
  private String state = null;

   /**
    * Type is also a plain String, so the payload's value is stored as is with no check against
    * ROOM, IM or any other name.
    */
   @JsonProperty("type")
  private String type = null;

   /**
    * The field is a boxed Long, so an absent timestamp reads as null rather than 0; no unit
    * conversion or range check is applied here.
    */
   @JsonProperty("lastDisabled")
  private Long lastDisabled = null;

   @JsonProperty("memberAddUserEnabled")
  private Boolean memberAddUserEnabled = null;

   @JsonProperty("active")
  private Boolean active = null;

   @JsonProperty("discoverable")
  private Boolean discoverable = null;

   @JsonProperty("readOnly")
  private Boolean readOnly = null;

   @JsonProperty("copyDisabled")
  private Boolean copyDisabled = null;

   @JsonProperty("externalOwned")
  private Boolean externalOwned = null;

   @JsonProperty("sendMessageDisabled")
  private Boolean sendMessageDisabled = null;

   @JsonProperty("moderated")
  private Boolean moderated = null;

   @JsonProperty("shareHistoryEnabled")
  private Boolean shareHistoryEnabled = null;

   @JsonProperty("diagnostic")
  private String diagnostic = null;

 /**
   * Name of the Stream/Room.
   * @return name
  **/
  @Schema(description = "Name of the Stream/Room.")
  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  /**
   * This does the same assignment as setName but returns this, so several fields can be set in one
   * expression, for example new V1DLPStream().name("r").active(true); each call overwrites any
   * earlier value.
   */
  public V1DLPStream name(String name) {
    this.name = name;
    return this;
  }

 /**
   * Name of the creator of the Room.
   * @return creatorPrettyName
  **/
  @Schema(description = "Name of the creator of the Room.")
  public String getCreatorPrettyName() {
    return creatorPrettyName;
  }

  public void setCreatorPrettyName(String creatorPrettyName) {
    this.creatorPrettyName = creatorPrettyName;
  }

  public V1DLPStream creatorPrettyName(String creatorPrettyName) {
    this.creatorPrettyName = creatorPrettyName;
    return this;
  }

 /**
   * Is this a public room?
   * @return publicRoom
  **/
  @Schema(description = "Is this a public room?")
  public Boolean isPublicRoom() {
    // The stored boxed value is returned as is, so the result is null when the key was absent;
    // Boolean.TRUE.equals(isPublicRoom()) treats that null as false without unboxing.
    return publicRoom;
  }

  public void setPublicRoom(Boolean publicRoom) {
    this.publicRoom = publicRoom;
  }

  public V1DLPStream publicRoom(Boolean publicRoom) {
    this.publicRoom = publicRoom;
    return this;
  }

 /**
   * Is this a cross pod scenario?
   * @return crossPod
  **/
  @Schema(description = "Is this a cross pod scenario?")
  public Boolean isCrossPod() {
    return crossPod;
  }

  public void setCrossPod(Boolean crossPod) {
    this.crossPod = crossPod;
  }

  public V1DLPStream crossPod(Boolean crossPod) {
    this.crossPod = crossPod;
    return this;
  }

 /**
   * Is external messaging allowed
   * @return allowExternal
  **/
  @Schema(description = "Is external messaging allowed")
  public Boolean isAllowExternal() {
    return allowExternal;
  }

  public void setAllowExternal(Boolean allowExternal) {
    this.allowExternal = allowExternal;
  }

  public V1DLPStream allowExternal(Boolean allowExternal) {
    this.allowExternal = allowExternal;
    return this;
  }

 /**
   * Id of the creator of the Room.
   * @return creatorId
  **/
  @Schema(description = "Id of the creator of the Room.")
  public String getCreatorId() {
    return creatorId;
  }

  public void setCreatorId(String creatorId) {
    this.creatorId = creatorId;
  }

  public V1DLPStream creatorId(String creatorId) {
    this.creatorId = creatorId;
    return this;
  }

 /**
   * Description of the Room.
   * @return roomDescription
  **/
  @Schema(description = "Description of the Room.")
  public String getRoomDescription() {
    return roomDescription;
  }

  public void setRoomDescription(String roomDescription) {
    this.roomDescription = roomDescription;
  }

  public V1DLPStream roomDescription(String roomDescription) {
    this.roomDescription = roomDescription;
    return this;
  }

 /**
   * ThreadId of the Room.
   * @return streamId
  **/
  @Schema(description = "ThreadId of the Room.")
  public String getStreamId() {
    return streamId;
  }

  public void setStreamId(String streamId) {
    this.streamId = streamId;
  }

  public V1DLPStream streamId(String streamId) {
    this.streamId = streamId;
    return this;
  }

 /**
   * State of the Room (example CREATED etc)
   * @return state
  **/
  @Schema(description = "State of the Room (example CREATED etc)")
  public String getState() {
    return state;
  }

  public void setState(String state) {
    this.state = state;
  }

  public V1DLPStream state(String state) {
    this.state = state;
    return this;
  }

 /**
   * Type of the Room (example ROOM (or IM or Wall))
   * @return type
  **/
  @Schema(description = "Type of the Room (example ROOM (or IM or Wall))")
  public String getType() {
    return type;
  }

  public void setType(String type) {
    this.type = type;
  }

  public V1DLPStream type(String type) {
    this.type = type;
    return this;
  }

 /**
   * Timestamp of last time the room is Disabled
   * @return lastDisabled
  **/
  @Schema(description = "Timestamp of last time the room is Disabled")
  public Long getLastDisabled() {
    return lastDisabled;
  }

  public void setLastDisabled(Long lastDisabled) {
    this.lastDisabled = lastDisabled;
  }

  /**
   * The fluent form stores the boxed value directly, so passing null clears a timestamp set
   * earlier.
   */
  public V1DLPStream lastDisabled(Long lastDisabled) {
    this.lastDisabled = lastDisabled;
    return this;
  }

 /**
   * Is memberAddUserEnabled
   * @return memberAddUserEnabled
  **/
  @Schema(description = "Is memberAddUserEnabled")
  public Boolean isMemberAddUserEnabled() {
    return memberAddUserEnabled;
  }

  public void setMemberAddUserEnabled(Boolean memberAddUserEnabled) {
    this.memberAddUserEnabled = memberAddUserEnabled;
  }

  public V1DLPStream memberAddUserEnabled(Boolean memberAddUserEnabled) {
    this.memberAddUserEnabled = memberAddUserEnabled;
    return this;
  }

 /**
   * Is Room Active
   * @return active
  **/
  @Schema(description = "Is Room Active")
  public Boolean isActive() {
    return active;
  }

  public void setActive(Boolean active) {
    this.active = active;
  }

  public V1DLPStream active(Boolean active) {
    this.active = active;
    return this;
  }

 /**
   * Is Room discoverable
   * @return discoverable
  **/
  @Schema(description = "Is Room discoverable")
  public Boolean isDiscoverable() {
    return discoverable;
  }

  public void setDiscoverable(Boolean discoverable) {
    this.discoverable = discoverable;
  }

  public V1DLPStream discoverable(Boolean discoverable) {
    this.discoverable = discoverable;
    return this;
  }

 /**
   * Is Room read-only
   * @return readOnly
  **/
  @Schema(description = "Is Room read-only")
  public Boolean isReadOnly() {
    return readOnly;
  }

  public void setReadOnly(Boolean readOnly) {
    this.readOnly = readOnly;
  }

  public V1DLPStream readOnly(Boolean readOnly) {
    this.readOnly = readOnly;
    return this;
  }

 /**
   * Is Room copyDisabled
   * @return copyDisabled
  **/
  @Schema(description = "Is Room copyDisabled")
  public Boolean isCopyDisabled() {
    return copyDisabled;
  }

  public void setCopyDisabled(Boolean copyDisabled) {
    this.copyDisabled = copyDisabled;
  }

  public V1DLPStream copyDisabled(Boolean copyDisabled) {
    this.copyDisabled = copyDisabled;
    return this;
  }

 /**
   * Is Room externalOwned
   * @return externalOwned
  **/
  @Schema(description = "Is Room externalOwned")
  public Boolean isExternalOwned() {
    return externalOwned;
  }

  public void setExternalOwned(Boolean externalOwned) {
    this.externalOwned = externalOwned;
  }

  public V1DLPStream externalOwned(Boolean externalOwned) {
    this.externalOwned = externalOwned;
    return this;
  }

 /**
   * Is sendMessage Disabled for this Room
   * @return sendMessageDisabled
  **/
  @Schema(description = "Is sendMessage Disabled for this Room")
  public Boolean isSendMessageDisabled() {
    return sendMessageDisabled;
  }

  public void setSendMessageDisabled(Boolean sendMessageDisabled) {
    this.sendMessageDisabled = sendMessageDisabled;
  }

  public V1DLPStream sendMessageDisabled(Boolean sendMessageDisabled) {
    this.sendMessageDisabled = sendMessageDisabled;
    return this;
  }

 /**
   * Is room moderated
   * @return moderated
  **/
  @Schema(description = "Is room moderated")
  public Boolean isModerated() {
    return moderated;
  }

  public void setModerated(Boolean moderated) {
    this.moderated = moderated;
  }

  public V1DLPStream moderated(Boolean moderated) {
    this.moderated = moderated;
    return this;
  }

 /**
   * Is room shareHistoryEnabled
   * @return shareHistoryEnabled
  **/
  @Schema(description = "Is room shareHistoryEnabled")
  public Boolean isShareHistoryEnabled() {
    return shareHistoryEnabled;
  }

  public void setShareHistoryEnabled(Boolean shareHistoryEnabled) {
    this.shareHistoryEnabled = shareHistoryEnabled;
  }

  public V1DLPStream shareHistoryEnabled(Boolean shareHistoryEnabled) {
    this.shareHistoryEnabled = shareHistoryEnabled;
    return this;
  }

 /**
   * A diagnostic message containing an error message in the event that the stream retrieval failed. May also be present in the case of a successful call if there is useful narrative to return. 
   * @return diagnostic
  **/
  @Schema(description = "A diagnostic message containing an error message in the event that the stream retrieval failed. May also be present in the case of a successful call if there is useful narrative to return. ")
  public String getDiagnostic() {
    return diagnostic;
  }

  public void setDiagnostic(String diagnostic) {
    this.diagnostic = diagnostic;
  }

  public V1DLPStream diagnostic(String diagnostic) {
    this.diagnostic = diagnostic;
    return this;
  }


  /**
   * Two instances are equal only when they are of the same class and all twenty-one fields match
   * pairwise.
   */
  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    // Comparing getClass() instead of using instanceof means that a subclass instance is never
    // equal to a V1DLPStream, even when every field is identical.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    V1DLPStream v1DLPStream = (V1DLPStream) o;
    // Objects.equals treats two nulls as equal, so two new instances with nothing set compare
    // equal, while null and false for a Boolean field do not.
    return Objects.equals(this.name, v1DLPStream.name) &&
        Objects.equals(this.creatorPrettyName, v1DLPStream.creatorPrettyName) &&
        Objects.equals(this.publicRoom, v1DLPStream.publicRoom) &&
        Objects.equals(this.crossPod, v1DLPStream.crossPod) &&
        Objects.equals(this.allowExternal, v1DLPStream.allowExternal) &&
        Objects.equals(this.creatorId, v1DLPStream.creatorId) &&
        Objects.equals(this.roomDescription, v1DLPStream.roomDescription) &&
        Objects.equals(this.streamId, v1DLPStream.streamId) &&
        Objects.equals(this.state, v1DLPStream.state) &&
        Objects.equals(this.type, v1DLPStream.type) &&
        Objects.equals(this.lastDisabled, v1DLPStream.lastDisabled) &&
        Objects.equals(this.memberAddUserEnabled, v1DLPStream.memberAddUserEnabled) &&
        Objects.equals(this.active, v1DLPStream.active) &&
        Objects.equals(this.discoverable, v1DLPStream.discoverable) &&
        Objects.equals(this.readOnly, v1DLPStream.readOnly) &&
        Objects.equals(this.copyDisabled, v1DLPStream.copyDisabled) &&
        Objects.equals(this.externalOwned, v1DLPStream.externalOwned) &&
        Objects.equals(this.sendMessageDisabled, v1DLPStream.sendMessageDisabled) &&
        Objects.equals(this.moderated, v1DLPStream.moderated) &&
        Objects.equals(this.shareHistoryEnabled, v1DLPStream.shareHistoryEnabled) &&
        Objects.equals(this.diagnostic, v1DLPStream.diagnostic);
  }

  @Override
  public int hashCode() {
    // The hash covers the same fields that equals compares, so equal objects get equal hash codes;
    // because every field is mutable, changing one after the object has been stored in a
    // hash-based collection leaves it filed under its old hash.
    return Objects.hash(name, creatorPrettyName, publicRoom, crossPod, allowExternal, creatorId, roomDescription, streamId, state, type, lastDisabled, memberAddUserEnabled, active, discoverable, readOnly, copyDisabled, externalOwned, sendMessageDisabled, moderated, shareHistoryEnabled, diagnostic);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    // The method builds a multi-line dump with one "    field: value" line per field between
    // braces; the output is not JSON and cannot be fed back to Jackson.
    sb.append("class V1DLPStream {\n");
    
    // Each value passes through toIndentedString, so a value whose text spans several lines stays
    // indented under its key.
    sb.append("    name: ").append(toIndentedString(name)).append("\n");
    sb.append("    creatorPrettyName: ").append(toIndentedString(creatorPrettyName)).append("\n");
    sb.append("    publicRoom: ").append(toIndentedString(publicRoom)).append("\n");
    sb.append("    crossPod: ").append(toIndentedString(crossPod)).append("\n");
    sb.append("    allowExternal: ").append(toIndentedString(allowExternal)).append("\n");
    sb.append("    creatorId: ").append(toIndentedString(creatorId)).append("\n");
    sb.append("    roomDescription: ").append(toIndentedString(roomDescription)).append("\n");
    sb.append("    streamId: ").append(toIndentedString(streamId)).append("\n");
    sb.append("    state: ").append(toIndentedString(state)).append("\n");
    sb.append("    type: ").append(toIndentedString(type)).append("\n");
    sb.append("    lastDisabled: ").append(toIndentedString(lastDisabled)).append("\n");
    sb.append("    memberAddUserEnabled: ").append(toIndentedString(memberAddUserEnabled)).append("\n");
    sb.append("    active: ").append(toIndentedString(active)).append("\n");
    sb.append("    discoverable: ").append(toIndentedString(discoverable)).append("\n");
    sb.append("    readOnly: ").append(toIndentedString(readOnly)).append("\n");
    sb.append("    copyDisabled: ").append(toIndentedString(copyDisabled)).append("\n");
    sb.append("    externalOwned: ").append(toIndentedString(externalOwned)).append("\n");
    sb.append("    sendMessageDisabled: ").append(toIndentedString(sendMessageDisabled)).append("\n");
    sb.append("    moderated: ").append(toIndentedString(moderated)).append("\n");
    sb.append("    shareHistoryEnabled: ").append(toIndentedString(shareHistoryEnabled)).append("\n");
    sb.append("    diagnostic: ").append(toIndentedString(diagnostic)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String toIndentedString(java.lang.Object o) {
    // A null field is printed as the text null rather than causing a NullPointerException on
    // toString().
    if (o == null) {
      return "null";
    }
    // Four spaces are added after every newline, so the two-line text "x\ny" becomes "x\n    y";
    // the first line is left as is because it follows the key on the same line.
    return o.toString().replace("\n", "\n    ");
  }
  
}
