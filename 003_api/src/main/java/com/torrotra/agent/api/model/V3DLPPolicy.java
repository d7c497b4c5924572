/*
 * Models one version of a V3 DLP policy: its ids, name, version, creator, three timestamps, three
 * status flags, scopes and a list of V3DLPPolicyAppliesTo entries, each holding the rules for one
 * kind of data. The bean is mutable; Jackson maps each field to the JSON key in its @JsonProperty,
 * and callers set fields through chaining methods that return this or through plain setters.
 * equals and hashCode cover all thirteen fields, so a policy's equality reaches down through its
 * appliesTo entries to each V3DLPRule they hold.
 */
package com.torrotra.agent.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * A V3 DLP policy.
 */

@Schema(description = "A V3 DLP policy.")
public class V3DLPPolicy {
  /**
   * id and policyId are separate fields, and equals compares both, so two versions with different
   * ids are unequal even when every other field matches.
   */
  @JsonProperty("id")
  private String id = null;

  @JsonProperty("policyId")
  private String policyId = null;

  @JsonProperty("name")
  private String name = null;

  /**
   * version is a plain String that this class never parses, so any ordering of versions is left to
   * the caller.
   */
  @JsonProperty("version")
  private String version = null;

  @JsonProperty("creatorId")
  private String creatorId = null;

  /**
   * Milliseconds since the epoch, as are the two dates below.
   */
  @JsonProperty("creationDate")
  private Long creationDate = null;

  /**
   * Like the other two dates, this is a boxed Long, so a date absent from the JSON reads back as
   * null rather than 0, and unboxing it then throws NullPointerException.
   */
  @JsonProperty("lastUpdatedDate")
  private Long lastUpdatedDate = null;

  @JsonProperty("lastDisabledDate")
  private Long lastDisabledDate = null;

  /**
   * The three flags are boxed Booleans that start as null, so isActive, isDeleted and
   * isSystemPolicy can return null as well as true or false; testing one directly in an if
   * statement throws NullPointerException when it is unset.
   */
  @JsonProperty("active")
  private Boolean active = null;

  @JsonProperty("deleted")
  private Boolean deleted = null;

  @JsonProperty("systemPolicy")
  private Boolean systemPolicy = null;

  /**
   * scopes and appliesTo start as empty lists, so a new policy can be filled by adding to the list
   * its getter returns; the setters and chaining methods replace that list with the caller's own,
   * without copying it.
   */
  @JsonProperty("scopes")
  private List<String> scopes = new ArrayList<>();

  @JsonProperty("appliesTo")
  private List<V3DLPPolicyAppliesTo> appliesTo = new ArrayList<>();

  public V3DLPPolicy id(String id) {
    this.id = id;
    return this;
  }

  @Schema(description = "Id of this version of the policy.")
  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public V3DLPPolicy policyId(String policyId) {
    this.policyId = policyId;
    return this;
  }

  @Schema(description = "Id of the policy, the same for all its versions.")
  public String getPolicyId() {
    return policyId;
  }

  public void setPolicyId(String policyId) {
    this.policyId = policyId;
  }

  public V3DLPPolicy name(String name) {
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

  public V3DLPPolicy version(String version) {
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

  public V3DLPPolicy creatorId(String creatorId) {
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

  public V3DLPPolicy creationDate(Long creationDate) {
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

  public V3DLPPolicy lastUpdatedDate(Long lastUpdatedDate) {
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

  public V3DLPPolicy lastDisabledDate(Long lastDisabledDate) {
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

  public V3DLPPolicy active(Boolean active) {
    this.active = active;
    return this;
  }

  @Schema(description = "Whether the policy is in force.")
  public Boolean isActive() {
    return active;
  }

  public void setActive(Boolean active) {
    this.active = active;
  }

  public V3DLPPolicy deleted(Boolean deleted) {
    this.deleted = deleted;
    return this;
  }

  @Schema(description = "Whether the policy was deleted.")
  public Boolean isDeleted() {
    return deleted;
  }

  public void setDeleted(Boolean deleted) {
    this.deleted = deleted;
  }

  public V3DLPPolicy systemPolicy(Boolean systemPolicy) {
    this.systemPolicy = systemPolicy;
    return this;
  }

  @Schema(description = "Whether the policy comes with the system.")
  public Boolean isSystemPolicy() {
    return systemPolicy;
  }

  public void setSystemPolicy(Boolean systemPolicy) {
    this.systemPolicy = systemPolicy;
  }

  public V3DLPPolicy scopes(List<String> scopes) {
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

  /**
   * Entry order is kept and counts for equals, because List.equals compares element by element in
   * order; the same entries in a different order give an unequal policy.
   */
  public V3DLPPolicy appliesTo(List<V3DLPPolicyAppliesTo> appliesTo) {
    this.appliesTo = appliesTo;
    return this;
  }

  @Schema(description = "")
  public List<V3DLPPolicyAppliesTo> getAppliesTo() {
    return appliesTo;
  }

  public void setAppliesTo(List<V3DLPPolicyAppliesTo> appliesTo) {
    this.appliesTo = appliesTo;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    V3DLPPolicy v3DLPPolicy = (V3DLPPolicy) o;
    // Each field is compared with Objects.equals, which treats two nulls as equal, so a policy
    // with every field left at its default equals any other such policy.
    return Objects.equals(this.id, v3DLPPolicy.id) &&
        Objects.equals(this.policyId, v3DLPPolicy.policyId) &&
        Objects.equals(this.name, v3DLPPolicy.name) &&
        Objects.equals(this.version, v3DLPPolicy.version) &&
        Objects.equals(this.creatorId, v3DLPPolicy.creatorId) &&
        Objects.equals(this.creationDate, v3DLPPolicy.creationDate) &&
        Objects.equals(this.lastUpdatedDate, v3DLPPolicy.lastUpdatedDate) &&
        Objects.equals(this.lastDisabledDate, v3DLPPolicy.lastDisabledDate) &&
        Objects.equals(this.active, v3DLPPolicy.active) &&
        Objects.equals(this.deleted, v3DLPPolicy.deleted) &&
        Objects.equals(this.systemPolicy, v3DLPPolicy.systemPolicy) &&
        Objects.equals(this.scopes, v3DLPPolicy.scopes) &&
        Objects.equals(this.appliesTo, v3DLPPolicy.appliesTo);
  }

  @Override
  public int hashCode() {
    // Hashes the same thirteen fields that equals compares, which keeps equal policies at equal
    // hash codes; changing any field, or any list held by reference, after the policy is put in a
    // HashSet moves its hash, and the set can no longer find it.
    return Objects.hash(id, policyId, name, version, creatorId, creationDate, lastUpdatedDate, lastDisabledDate, active, deleted, systemPolicy, scopes, appliesTo);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class V3DLPPolicy {\n");

    sb.append("    id: ").append(toIndentedString(id)).append("\n");
    sb.append("    policyId: ").append(toIndentedString(policyId)).append("\n");
    sb.append("    name: ").append(toIndentedString(name)).append("\n");
    sb.append("    version: ").append(toIndentedString(version)).append("\n");
    sb.append("    creatorId: ").append(toIndentedString(creatorId)).append("\n");
    sb.append("    creationDate: ").append(toIndentedString(creationDate)).append("\n");
    sb.append("    lastUpdatedDate: ").append(toIndentedString(lastUpdatedDate)).append("\n");
    sb.append("    lastDisabledDate: ").append(toIndentedString(lastDisabledDate)).append("\n");
    sb.append("    active: ").append(toIndentedString(active)).append("\n");
    sb.append("    deleted: ").append(toIndentedString(deleted)).append("\n");
    sb.append("    systemPolicy: ").append(toIndentedString(systemPolicy)).append("\n");
    sb.append("    scopes: ").append(toIndentedString(scopes)).append("\n");
    // The list prints as "[class V3DLPPolicyAppliesTo {" followed by that entry's lines;
    // toIndentedString pushes them four spaces further right, so the entry's fields sit at eight
    // spaces and its closing brace at four, under the appliesTo label.
    sb.append("    appliesTo: ").append(toIndentedString(appliesTo)).append("\n");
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
    // For example, "class A {\n    x: 1\n}" becomes "class A {\n        x: 1\n    }"; the first
    // line is left alone because it follows the label on the same line.
    return o.toString().replace("\n", "\n    ");
  }
}
