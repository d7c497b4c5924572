/*
 * Models one DLP policy as the API returns it: identity and naming strings, an active flag, three
 * timestamps, and three lists naming the dictionaries, content types and scopes it covers. Every
 * field maps to the JSON key of the same name; the lists start empty and the other fields start
 * null. Each field has a chaining method that returns this plus a getter and setter, and
 * dictionaryRefs alone also has an add method. equals, hashCode and toString include all twelve
 * fields.
 */
package com.torrotra.agent.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * A DLP policy: what it looks for, in which content and where.
 */

@Schema(description = "A DLP policy.")
public class V1DLPPolicy {
  @JsonProperty("policyId")
  private String policyId = null;

  @JsonProperty("name")
  private String name = null;

  @JsonProperty("type")
  private String type = null;

  @JsonProperty("version")
  private String version = null;

  @JsonProperty("creatorId")
  private String creatorId = null;

  /**
   * A Boolean wrapper, so it can be null as well as true or false; code that unboxes it must
   * handle null.
   */
  @JsonProperty("active")
  private Boolean active = null;

  /**
   * Milliseconds since the epoch, as are the two dates below.
   */
  @JsonProperty("creationDate")
  private Long creationDate = null;

  @JsonProperty("lastUpdatedDate")
  private Long lastUpdatedDate = null;

  /**
   * null and 0 differ here: 0 is a real instant at the epoch, while null means no value was set.
   */
  @JsonProperty("lastDisabledDate")
  private Long lastDisabledDate = null;

  /**
   * Holds full V1DLPDictionaryRef objects with id, name and version, whereas V1DLPPolicyRequest
   * sends plain id strings.
   */
  @JsonProperty("dictionaryRefs")
  private List<V1DLPDictionaryRef> dictionaryRefs = new ArrayList<V1DLPDictionaryRef>();

  /**
   * Starts as an empty list, so callers can add to getContentTypes() on a new policy.
   */
  @JsonProperty("contentTypes")
  private List<String> contentTypes = new ArrayList<String>();

  /**
   * Starts empty like contentTypes; with no add method here, callers add through getScopes() or
   * replace the list.
   */
  @JsonProperty("scopes")
  private List<String> scopes = new ArrayList<String>();

  public V1DLPPolicy policyId(String policyId) {
    this.policyId = policyId;
    return this;
  }

  @Schema(description = "Id of the policy.")
  public String getPolicyId() {
    return policyId;
  }

  public void setPolicyId(String policyId) {
    this.policyId = policyId;
  }

  public V1DLPPolicy name(String name) {
    this.name = name;
    return this;
  }

  @Schema(description = "Name of the policy.")
  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public V1DLPPolicy type(String type) {
    this.type = type;
    return this;
  }

  @Schema(description = "What the policy does with a match.")
  public String getType() {
    return type;
  }

  public void setType(String type) {
    this.type = type;
  }

  public V1DLPPolicy version(String version) {
    this.version = version;
    return this;
  }

  @Schema(description = "Version of the policy.")
  public String getVersion() {
    return version;
  }

  public void setVersion(String version) {
    this.version = version;
  }

  public V1DLPPolicy creatorId(String creatorId) {
    this.creatorId = creatorId;
    return this;
  }

  @Schema(description = "Id of the user who created the policy.")
  public String getCreatorId() {
    return creatorId;
  }

  public void setCreatorId(String creatorId) {
    this.creatorId = creatorId;
  }

  public V1DLPPolicy active(Boolean active) {
    this.active = active;
    return this;
  }

  /**
   * Returns the wrapper as stored, so the result may be null.
   */
  @Schema(description = "Whether the policy is in force.")
  public Boolean isActive() {
    return active;
  }

  public void setActive(Boolean active) {
    this.active = active;
  }

  /**
   * Takes milliseconds as a Long; for example 1000 is one second after the epoch.
   */
  public V1DLPPolicy creationDate(Long creationDate) {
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

  public V1DLPPolicy lastUpdatedDate(Long lastUpdatedDate) {
    this.lastUpdatedDate = lastUpdatedDate;
    return this;
  }

  @Schema(description = "")
  public Long getLastUpdatedDate() {
    return lastUpdatedDate;
  }

  public void setLastUpdatedDate(Long lastUpdatedDate) {
    this.lastUpdatedDate = lastUpdatedDate;
  }

  public V1DLPPolicy lastDisabledDate(Long lastDisabledDate) {
    this.lastDisabledDate = lastDisabledDate;
    return this;
  }

  @Schema(description = "")
  public Long getLastDisabledDate() {
    return lastDisabledDate;
  }

  public void setLastDisabledDate(Long lastDisabledDate) {
    this.lastDisabledDate = lastDisabledDate;
  }

  /**
   * Stores the caller's list itself, so later changes the caller makes to it show up in this
   * policy and in its equals and hashCode.
   */
  public V1DLPPolicy dictionaryRefs(List<V1DLPDictionaryRef> dictionaryRefs) {
    this.dictionaryRefs = dictionaryRefs;
    return this;
  }

  /**
   * Appends to the current list, which must be non-null and modifiable; after dictionaryRefs(null)
   * this throws NullPointerException.
   */
  public V1DLPPolicy addDictionaryRefsItem(V1DLPDictionaryRef dictionaryRefsItem) {
    this.dictionaryRefs.add(dictionaryRefsItem);
    return this;
  }

  @Schema(description = "The dictionaries the policy uses.")
  public List<V1DLPDictionaryRef> getDictionaryRefs() {
    return dictionaryRefs;
  }

  public void setDictionaryRefs(List<V1DLPDictionaryRef> dictionaryRefs) {
    this.dictionaryRefs = dictionaryRefs;
  }

  /**
   * Replaces the starting empty list; passing null makes getContentTypes return null.
   */
  public V1DLPPolicy contentTypes(List<String> contentTypes) {
    this.contentTypes = contentTypes;
    return this;
  }

  @Schema(description = "The kinds of content the policy checks.")
  public List<String> getContentTypes() {
    return contentTypes;
  }

  public void setContentTypes(List<String> contentTypes) {
    this.contentTypes = contentTypes;
  }

  public V1DLPPolicy scopes(List<String> scopes) {
    this.scopes = scopes;
    return this;
  }

  @Schema(description = "Where the policy applies.")
  public List<String> getScopes() {
    return scopes;
  }

  public void setScopes(List<String> scopes) {
    this.scopes = scopes;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    V1DLPPolicy v1DLPPolicy = (V1DLPPolicy) o;
    // All twelve fields must match, and the three lists compare element by element in order, so
    // the same scopes in a different order make two policies unequal.
    return Objects.equals(this.policyId, v1DLPPolicy.policyId) &&
        Objects.equals(this.name, v1DLPPolicy.name) &&
        Objects.equals(this.type, v1DLPPolicy.type) &&
        Objects.equals(this.version, v1DLPPolicy.version) &&
        Objects.equals(this.creatorId, v1DLPPolicy.creatorId) &&
        Objects.equals(this.active, v1DLPPolicy.active) &&
        Objects.equals(this.creationDate, v1DLPPolicy.creationDate) &&
        Objects.equals(this.lastUpdatedDate, v1DLPPolicy.lastUpdatedDate) &&
        Objects.equals(this.lastDisabledDate, v1DLPPolicy.lastDisabledDate) &&
        Objects.equals(this.dictionaryRefs, v1DLPPolicy.dictionaryRefs) &&
        Objects.equals(this.contentTypes, v1DLPPolicy.contentTypes) &&
        Objects.equals(this.scopes, v1DLPPolicy.scopes);
  }

  @Override
  public int hashCode() {
    // Changing a list after the policy is put in a HashSet, or used as a HashMap key, changes this
    // hash, and the entry can no longer be found.
    return Objects.hash(policyId, name, type, version, creatorId, active, creationDate, lastUpdatedDate, lastDisabledDate, dictionaryRefs, contentTypes, scopes);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class V1DLPPolicy {\n");

    sb.append("    policyId: ").append(toIndentedString(policyId)).append("\n");
    sb.append("    name: ").append(toIndentedString(name)).append("\n");
    sb.append("    type: ").append(toIndentedString(type)).append("\n");
    sb.append("    version: ").append(toIndentedString(version)).append("\n");
    sb.append("    creatorId: ").append(toIndentedString(creatorId)).append("\n");
    sb.append("    active: ").append(toIndentedString(active)).append("\n");
    sb.append("    creationDate: ").append(toIndentedString(creationDate)).append("\n");
    sb.append("    lastUpdatedDate: ").append(toIndentedString(lastUpdatedDate)).append("\n");
    sb.append("    lastDisabledDate: ").append(toIndentedString(lastDisabledDate)).append("\n");
    // Lists print through their own toString, and the nested V1DLPDictionaryRef text is indented
    // by toIndentedString.
    sb.append("    dictionaryRefs: ").append(toIndentedString(dictionaryRefs)).append("\n");
    sb.append("    contentTypes: ").append(toIndentedString(contentTypes)).append("\n");
    sb.append("    scopes: ").append(toIndentedString(scopes)).append("\n");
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
