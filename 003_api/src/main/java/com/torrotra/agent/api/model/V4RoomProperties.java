/*
 * Gathers the settings of a room as event payloads report them: name, description, creator,
 * creation time, a set of yes/no flags and a keyword list. Every field is a nullable wrapper left
 * null until JSON or a setter fills it, so each flag has three states: true, false or not sent.
 * Each field pairs a fluent method returning this with a void setter. equals, hashCode and
 * toString cover all thirteen fields together.
 */
package com.torrotra.agent.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;
import java.util.Objects;

/**
 * The attributes of a room as room events carry them.
 */

@Schema(description = "The attributes of a room as room events carry them.")
public class V4RoomProperties {
  @JsonProperty("name")
  private String name = null;

  @JsonProperty("description")
  private String description = null;

  @JsonProperty("creatorUser")
  private V4User creatorUser = null;

  /**
   * Milliseconds since the epoch.
   */
  @JsonProperty("createdDate")
  private Long createdDate = null;

  /**
   * Boolean rather than boolean, so null means the event did not carry the flag; this holds for
   * every flag below.
   */
  @JsonProperty("external")
  private Boolean external = null;

  @JsonProperty("crossPod")
  private Boolean crossPod = null;

  /**
   * public is a Java keyword, hence the underscore.
   */
  @JsonProperty("public")
  private Boolean _public = null;

  @JsonProperty("copyProtected")
  private Boolean copyProtected = null;

  @JsonProperty("readOnly")
  private Boolean readOnly = null;

  @JsonProperty("discoverable")
  private Boolean discoverable = null;

  @JsonProperty("membersCanInvite")
  private Boolean membersCanInvite = null;

  /**
   * Stays null when the key is absent, which is distinct from an empty list sent by the source.
   */
  @JsonProperty("keywords")
  private List<V4KeyValuePair> keywords = null;

  @JsonProperty("canViewHistory")
  private Boolean canViewHistory = null;

  public V4RoomProperties name(String name) {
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

  public V4RoomProperties description(String description) {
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

  public V4RoomProperties creatorUser(V4User creatorUser) {
    this.creatorUser = creatorUser;
    return this;
  }

  @Schema(description = "")
  public V4User getCreatorUser() {
    return creatorUser;
  }

  public void setCreatorUser(V4User creatorUser) {
    this.creatorUser = creatorUser;
  }

  /**
   * Takes a Long of epoch milliseconds; Instant.ofEpochMilli(createdDate) turns it into a time,
   * but only after a null check, since the field may be unset.
   */
  public V4RoomProperties createdDate(Long createdDate) {
    this.createdDate = createdDate;
    return this;
  }

  @Schema(description = "When the room was created, in milliseconds since the epoch.")
  public Long getCreatedDate() {
    return createdDate;
  }

  public void setCreatedDate(Long createdDate) {
    this.createdDate = createdDate;
  }

  public V4RoomProperties external(Boolean external) {
    this.external = external;
    return this;
  }

  /**
   * Returns the wrapper, so code such as if (props.isExternal()) unboxes it and throws
   * NullPointerException when the flag was not sent; Boolean.TRUE.equals(props.isExternal())
   * treats null as false.
   */
  @Schema(description = "")
  public Boolean isExternal() {
    return external;
  }

  public void setExternal(Boolean external) {
    this.external = external;
  }

  public V4RoomProperties crossPod(Boolean crossPod) {
    this.crossPod = crossPod;
    return this;
  }

  @Schema(description = "")
  public Boolean isCrossPod() {
    return crossPod;
  }

  public void setCrossPod(Boolean crossPod) {
    this.crossPod = crossPod;
  }

  /**
   * Keeps the underscore of the field name, while the matching bean setter is setPublic and the
   * JSON key stays public through the field annotation.
   */
  public V4RoomProperties _public(Boolean _public) {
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

  public V4RoomProperties copyProtected(Boolean copyProtected) {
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

  public V4RoomProperties readOnly(Boolean readOnly) {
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

  public V4RoomProperties discoverable(Boolean discoverable) {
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

  public V4RoomProperties membersCanInvite(Boolean membersCanInvite) {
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

  /**
   * Stores the caller's list itself, not a copy, so later changes to that list show up in this
   * object, in equals and in hashCode.
   */
  public V4RoomProperties keywords(List<V4KeyValuePair> keywords) {
    this.keywords = keywords;
    return this;
  }

  @Schema(description = "")
  public List<V4KeyValuePair> getKeywords() {
    return keywords;
  }

  public void setKeywords(List<V4KeyValuePair> keywords) {
    this.keywords = keywords;
  }

  public V4RoomProperties canViewHistory(Boolean canViewHistory) {
    this.canViewHistory = canViewHistory;
    return this;
  }

  @Schema(description = "Whether new members see the messages sent before they joined.")
  public Boolean isCanViewHistory() {
    return canViewHistory;
  }

  public void setCanViewHistory(Boolean canViewHistory) {
    this.canViewHistory = canViewHistory;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    V4RoomProperties v4RoomProperties = (V4RoomProperties) o;
    // Compares all thirteen fields with Objects.equals; keywords is compared as a list, element by
    // element in order, so the same pairs in another order make the objects unequal.
    return Objects.equals(this.name, v4RoomProperties.name) &&
        Objects.equals(this.description, v4RoomProperties.description) &&
        Objects.equals(this.creatorUser, v4RoomProperties.creatorUser) &&
        Objects.equals(this.createdDate, v4RoomProperties.createdDate) &&
        Objects.equals(this.external, v4RoomProperties.external) &&
        Objects.equals(this.crossPod, v4RoomProperties.crossPod) &&
        Objects.equals(this._public, v4RoomProperties._public) &&
        Objects.equals(this.copyProtected, v4RoomProperties.copyProtected) &&
        Objects.equals(this.readOnly, v4RoomProperties.readOnly) &&
        Objects.equals(this.discoverable, v4RoomProperties.discoverable) &&
        Objects.equals(this.membersCanInvite, v4RoomProperties.membersCanInvite) &&
        Objects.equals(this.keywords, v4RoomProperties.keywords) &&
        Objects.equals(this.canViewHistory, v4RoomProperties.canViewHistory);
  }

  @Override
  public int hashCode() {
    // Must list the same fields as equals; a field added to one and not the other would let equal
    // objects hash differently.
    return Objects.hash(name, description, creatorUser, createdDate, external, crossPod, _public, copyProtected, readOnly, discoverable, membersCanInvite, keywords, canViewHistory);
  }


  @Override
  public String toString() {
    // Builds one labelled line per field, in declaration order, closed by a brace on its own line.
    StringBuilder sb = new StringBuilder();
    sb.append("class V4RoomProperties {\n");

    sb.append("    name: ").append(toIndentedString(name)).append("\n");
    sb.append("    description: ").append(toIndentedString(description)).append("\n");
    sb.append("    creatorUser: ").append(toIndentedString(creatorUser)).append("\n");
    sb.append("    createdDate: ").append(toIndentedString(createdDate)).append("\n");
    sb.append("    external: ").append(toIndentedString(external)).append("\n");
    sb.append("    crossPod: ").append(toIndentedString(crossPod)).append("\n");
    // Labels the field _public, the Java name, while the JSON key is public.
    sb.append("    _public: ").append(toIndentedString(_public)).append("\n");
    sb.append("    copyProtected: ").append(toIndentedString(copyProtected)).append("\n");
    sb.append("    readOnly: ").append(toIndentedString(readOnly)).append("\n");
    sb.append("    discoverable: ").append(toIndentedString(discoverable)).append("\n");
    sb.append("    membersCanInvite: ").append(toIndentedString(membersCanInvite)).append("\n");
    // A list prints through its own toString on one line, such as [a, b], and any newlines inside
    // its elements are indented by toIndentedString.
    sb.append("    keywords: ").append(toIndentedString(keywords)).append("\n");
    sb.append("    canViewHistory: ").append(toIndentedString(canViewHistory)).append("\n");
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
    // Replaces every newline, so a nested value such as creatorUser, whose own toString spans
    // several lines, is indented four more spaces under its label.
    return o.toString().replace("\n", "\n    ");
  }
}
