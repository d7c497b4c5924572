/*
 * Describes a change to a room's settings, as a V2BaseMessage subtype that Jackson fills field by
 * field. Name and description arrive as old and new pairs, while keywords and the four Boolean
 * flags each carry a single value. All nine fields are nullable, and a missing key leaves its
 * field null. equals, hashCode and toString include every field and then the base class, in the
 * same pattern as the room created message.
 */
package com.torrotra.agent.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;
import java.util.Objects;

/**
 * Generated when a room's attributes are changed.
 */

@Schema(description = "Generated when a room is updated.")
public class RoomUpdatedMessage extends V2BaseMessage {
  /**
   * Paired with newName, so a reader can see what the name changed from. Either value may be null
   * when its key is absent.
   */
  @JsonProperty("oldName")
  private String oldName = null;

  @JsonProperty("newName")
  private String newName = null;

  /**
   * Unlike name and description, this is a single list rather than an old and new pair. The
   * reference passed to the fluent method or setter is stored as given, not copied.
   */
  @JsonProperty("keywords")
  private List<RoomTag> keywords = null;

  @JsonProperty("oldDescription")
  private String oldDescription = null;

  @JsonProperty("newDescription")
  private String newDescription = null;

  /**
   * Jackson leaves the initial null in place when the key is absent, so null here differs from
   * false. The same holds for the three flags below.
   */
  @JsonProperty("membersCanInvite")
  private Boolean membersCanInvite = null;

  @JsonProperty("discoverable")
  private Boolean discoverable = null;

  @JsonProperty("readOnly")
  private Boolean readOnly = null;

  @JsonProperty("copyProtected")
  private Boolean copyProtected = null;

  public RoomUpdatedMessage oldName(String oldName) {
    this.oldName = oldName;
    return this;
  }

  @Schema(description = "")
  public String getOldName() {
    return oldName;
  }

  public void setOldName(String oldName) {
    this.oldName = oldName;
  }

  public RoomUpdatedMessage newName(String newName) {
    this.newName = newName;
    return this;
  }

  @Schema(description = "")
  public String getNewName() {
    return newName;
  }

  public void setNewName(String newName) {
    this.newName = newName;
  }

  /**
   * Stores the caller's list itself. Changing that list afterwards changes this message's equals
   * and hashCode results.
   */
  public RoomUpdatedMessage keywords(List<RoomTag> keywords) {
    this.keywords = keywords;
    return this;
  }

  @Schema(description = "")
  public List<RoomTag> getKeywords() {
    return keywords;
  }

  public void setKeywords(List<RoomTag> keywords) {
    this.keywords = keywords;
  }

  public RoomUpdatedMessage oldDescription(String oldDescription) {
    this.oldDescription = oldDescription;
    return this;
  }

  @Schema(description = "")
  public String getOldDescription() {
    return oldDescription;
  }

  public void setOldDescription(String oldDescription) {
    this.oldDescription = oldDescription;
  }

  public RoomUpdatedMessage newDescription(String newDescription) {
    this.newDescription = newDescription;
    return this;
  }

  @Schema(description = "")
  public String getNewDescription() {
    return newDescription;
  }

  public void setNewDescription(String newDescription) {
    this.newDescription = newDescription;
  }

  public RoomUpdatedMessage membersCanInvite(Boolean membersCanInvite) {
    this.membersCanInvite = membersCanInvite;
    return this;
  }

  /**
   * Returns the boxed value. Code such as if (msg.isMembersCanInvite()) throws
   * NullPointerException when the flag is null.
   */
  @Schema(description = "")
  public Boolean isMembersCanInvite() {
    return membersCanInvite;
  }

  public void setMembersCanInvite(Boolean membersCanInvite) {
    this.membersCanInvite = membersCanInvite;
  }

  public RoomUpdatedMessage discoverable(Boolean discoverable) {
    this.discoverable = discoverable;
    return this;
  }

  @Schema(description = "")
  public Boolean isDiscoverable() {
    return discoverable;
  }

  public void setDiscoverable(Boolean discoverable) {
    this.discoverable = discoverable;
  }

  public RoomUpdatedMessage readOnly(Boolean readOnly) {
    this.readOnly = readOnly;
    return this;
  }

  @Schema(description = "")
  public Boolean isReadOnly() {
    return readOnly;
  }

  public void setReadOnly(Boolean readOnly) {
    this.readOnly = readOnly;
  }

  public RoomUpdatedMessage copyProtected(Boolean copyProtected) {
    this.copyProtected = copyProtected;
    return this;
  }

  @Schema(description = "")
  public Boolean isCopyProtected() {
    return copyProtected;
  }

  public void setCopyProtected(Boolean copyProtected) {
    this.copyProtected = copyProtected;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    RoomUpdatedMessage roomUpdatedMessage = (RoomUpdatedMessage) o;
    // Field checks run in declaration order and stop at the first mismatch. super.equals is
    // reached only when all nine fields match.
    return Objects.equals(this.oldName, roomUpdatedMessage.oldName) &&
        Objects.equals(this.newName, roomUpdatedMessage.newName) &&
        Objects.equals(this.keywords, roomUpdatedMessage.keywords) &&
        Objects.equals(this.oldDescription, roomUpdatedMessage.oldDescription) &&
        Objects.equals(this.newDescription, roomUpdatedMessage.newDescription) &&
        Objects.equals(this.membersCanInvite, roomUpdatedMessage.membersCanInvite) &&
        Objects.equals(this.discoverable, roomUpdatedMessage.discoverable) &&
        Objects.equals(this.readOnly, roomUpdatedMessage.readOnly) &&
        Objects.equals(this.copyProtected, roomUpdatedMessage.copyProtected) &&
        super.equals(o);
  }

  @Override
  public int hashCode() {
    // Covers the same fields as equals plus super.hashCode(). Changing a field, or the keyword
    // list, after the object is placed in a HashSet changes its hash and can make it unfindable
    // there.
    return Objects.hash(oldName, newName, keywords, oldDescription, newDescription, membersCanInvite, discoverable, readOnly, copyProtected, super.hashCode());
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class RoomUpdatedMessage {\n");
    // The base class's text comes first, indented so its lines stay inside this object's braces.
    sb.append("    ").append(toIndentedString(super.toString())).append("\n");
    sb.append("    oldName: ").append(toIndentedString(oldName)).append("\n");
    sb.append("    newName: ").append(toIndentedString(newName)).append("\n");
    // The list's toString embeds each tag's multi-line text, and its line breaks are indented to
    // keep the nesting readable.
    sb.append("    keywords: ").append(toIndentedString(keywords)).append("\n");
    sb.append("    oldDescription: ").append(toIndentedString(oldDescription)).append("\n");
    sb.append("    newDescription: ").append(toIndentedString(newDescription)).append("\n");
    sb.append("    membersCanInvite: ").append(toIndentedString(membersCanInvite)).append("\n");
    sb.append("    discoverable: ").append(toIndentedString(discoverable)).append("\n");
    sb.append("    readOnly: ").append(toIndentedString(readOnly)).append("\n");
    sb.append("    copyProtected: ").append(toIndentedString(copyProtected)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String toIndentedString(Object o) {
    // A null field prints as the word null, so every field label appears even when the message
    // left it unset.
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }
}
