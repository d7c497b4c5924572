/*
 * Records the settings a room had when it was created, as a V2BaseMessage subtype that Jackson
 * fills field by field from the JSON keys. Every field is a boxed or reference type left null when
 * its key is missing, so readers must allow for a null Long or Boolean rather than assume zero or
 * false. equals and hashCode cover all ten fields of this class and then defer to the base class.
 * toString prints the base class's text first, nested one level, before its own fields.
 */
package com.torrotra.agent.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;
import java.util.Objects;

/**
 * Generated when a room is created.
 */

@Schema(description = "Generated when a room is created.")
public class RoomCreatedMessage extends V2BaseMessage {
  /**
   * A Long rather than a long, so a missing key stays distinguishable from zero.
   */
  @JsonProperty("creationDate")
  private Long creationDate = null;

  @JsonProperty("name")
  private String name = null;

  /**
   * The fluent method and the setter store the caller's list reference as given. Later changes to
   * that list show through this object and change what equals and hashCode see.
   */
  @JsonProperty("keywords")
  private List<RoomTag> keywords = null;

  @JsonProperty("description")
  private String description = null;

  @JsonProperty("createdByUserId")
  private Long createdByUserId = null;

  @JsonProperty("readOnly")
  private Boolean readOnly = null;

  @JsonProperty("discoverable")
  private Boolean discoverable = null;

  /**
   * public is a Java keyword, hence the underscore.
   */
  @JsonProperty("public")
  private Boolean _public = null;

  @JsonProperty("membersCanInvite")
  private Boolean membersCanInvite = null;

  @JsonProperty("copyProtected")
  private Boolean copyProtected = null;

  /**
   * Each fluent method sets one field and returns this, so a complete event can be built in one
   * chained expression. The plain setters write the same fields but return nothing.
   */
  public RoomCreatedMessage creationDate(Long creationDate) {
    this.creationDate = creationDate;
    return this;
  }

  @Schema(description = "")
  public Long getCreationDate() {
    return creationDate;
  }

  public void setCreationDate(Long creationDate) {
    this.creationDate = creationDate;
  }

  public RoomCreatedMessage name(String name) {
    this.name = name;
    return this;
  }

  @Schema(description = "")
  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public RoomCreatedMessage keywords(List<RoomTag> keywords) {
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

  public RoomCreatedMessage description(String description) {
    this.description = description;
    return this;
  }

  @Schema(description = "")
  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public RoomCreatedMessage createdByUserId(Long createdByUserId) {
    this.createdByUserId = createdByUserId;
    return this;
  }

  @Schema(description = "")
  public Long getCreatedByUserId() {
    return createdByUserId;
  }

  public void setCreatedByUserId(Long createdByUserId) {
    this.createdByUserId = createdByUserId;
  }

  public RoomCreatedMessage readOnly(Boolean readOnly) {
    this.readOnly = readOnly;
    return this;
  }

  /**
   * The getter follows the isX naming but returns a boxed Boolean that can be null. Unboxing it in
   * an if test throws NullPointerException when the key was absent.
   */
  @Schema(description = "")
  public Boolean isReadOnly() {
    return readOnly;
  }

  public void setReadOnly(Boolean readOnly) {
    this.readOnly = readOnly;
  }

  public RoomCreatedMessage discoverable(Boolean discoverable) {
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

  /**
   * The fluent method keeps the underscore, while the getter and setter are isPublic and
   * setPublic. The JSON key stays "public" through the field annotation.
   */
  public RoomCreatedMessage _public(Boolean _public) {
    this._public = _public;
    return this;
  }

  @Schema(description = "")
  public Boolean isPublic() {
    return _public;
  }

  public void setPublic(Boolean _public) {
    this._public = _public;
  }

  public RoomCreatedMessage membersCanInvite(Boolean membersCanInvite) {
    this.membersCanInvite = membersCanInvite;
    return this;
  }

  @Schema(description = "")
  public Boolean isMembersCanInvite() {
    return membersCanInvite;
  }

  public void setMembersCanInvite(Boolean membersCanInvite) {
    this.membersCanInvite = membersCanInvite;
  }

  public RoomCreatedMessage copyProtected(Boolean copyProtected) {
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
    RoomCreatedMessage roomCreatedMessage = (RoomCreatedMessage) o;
    // This class's fields are checked first, and super.equals runs only if all of them match. The
    // getClass test above means a RoomCreatedMessage never equals another V2BaseMessage subtype,
    // even when the shared fields agree.
    return Objects.equals(this.creationDate, roomCreatedMessage.creationDate) &&
        Objects.equals(this.name, roomCreatedMessage.name) &&
        Objects.equals(this.keywords, roomCreatedMessage.keywords) &&
        Objects.equals(this.description, roomCreatedMessage.description) &&
        Objects.equals(this.createdByUserId, roomCreatedMessage.createdByUserId) &&
        Objects.equals(this.readOnly, roomCreatedMessage.readOnly) &&
        Objects.equals(this.discoverable, roomCreatedMessage.discoverable) &&
        Objects.equals(this._public, roomCreatedMessage._public) &&
        Objects.equals(this.membersCanInvite, roomCreatedMessage.membersCanInvite) &&
        Objects.equals(this.copyProtected, roomCreatedMessage.copyProtected) &&
        super.equals(o);
  }

  @Override
  public int hashCode() {
    // super.hashCode() is the last element, which keeps hashCode in step with equals because both
    // include the base class.
    return Objects.hash(creationDate, name, keywords, description, createdByUserId, readOnly, discoverable, _public, membersCanInvite, copyProtected, super.hashCode());
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class RoomCreatedMessage {\n");
    // The base class's text comes first, and toIndentedString indents its inner lines so they sit
    // inside this object's braces.
    sb.append("    ").append(toIndentedString(super.toString())).append("\n");
    sb.append("    creationDate: ").append(toIndentedString(creationDate)).append("\n");
    sb.append("    name: ").append(toIndentedString(name)).append("\n");
    // The list prints through its own toString, which embeds each RoomTag's multi-line text. The
    // line breaks inside it are then indented.
    sb.append("    keywords: ").append(toIndentedString(keywords)).append("\n");
    sb.append("    description: ").append(toIndentedString(description)).append("\n");
    sb.append("    createdByUserId: ").append(toIndentedString(createdByUserId)).append("\n");
    sb.append("    readOnly: ").append(toIndentedString(readOnly)).append("\n");
    sb.append("    discoverable: ").append(toIndentedString(discoverable)).append("\n");
    sb.append("    _public: ").append(toIndentedString(_public)).append("\n");
    sb.append("    membersCanInvite: ").append(toIndentedString(membersCanInvite)).append("\n");
    sb.append("    copyProtected: ").append(toIndentedString(copyProtected)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String toIndentedString(Object o) {
    // A null field prints as the word null rather than being skipped, so every field label appears
    // in the output.
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }
}
