/*
 * Records one V3 DLP violation: the enforcement event id, the id of the checked entity, two
 * timestamps, the requester, match details, the action taken, an outcome, a version string and
 * whether the user went on despite a warning. It is a mutable Jackson bean in which every field,
 * including the details list, starts as null. Each field is set through a chaining method that
 * returns this or through a plain setter. equals, hashCode and toString cover all ten fields.
 */
package com.torrotra.agent.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;
import java.util.Objects;

/**
 * A V3 DLP violation: the enforcement, what it was about and how it ended.
 */

@Schema(description = "A V3 DLP violation.")
public class V3DLPViolation {
  @JsonProperty("enforcementEventID")
  private String enforcementEventID = null;

  @JsonProperty("entityID")
  private String entityID = null;

  /**
   * Milliseconds since the epoch, as is lastModified.
   */
  @JsonProperty("createTime")
  private Long createTime = null;

  /**
   * A boxed Long, so a time absent from the JSON reads back as null rather than 0.
   */
  @JsonProperty("lastModified")
  private Long lastModified = null;

  /**
   * Unlike the String ids above, requesterId is a Long, so comparing it with a String id needs an
   * explicit conversion.
   */
  @JsonProperty("requesterId")
  private Long requesterId = null;

  /**
   * What matched, per policy and rule; the entries keep whatever shape the DLP service gave them.
   */
  @JsonProperty("details")
  private List<Object> details = null;

  @JsonProperty("action")
  private String action = null;

  @JsonProperty("outcome")
  private V1DLPOutcome outcome = null;

  @JsonProperty("version")
  private String version = null;

  @JsonProperty("ignoreDLPwarning")
  private Boolean ignoreDLPwarning = null;

  public V3DLPViolation enforcementEventID(String enforcementEventID) {
    this.enforcementEventID = enforcementEventID;
    return this;
  }

  @Schema(description = "Id of the enforcement.")
  public String getEnforcementEventID() {
    return enforcementEventID;
  }

  public void setEnforcementEventID(String enforcementEventID) {
    this.enforcementEventID = enforcementEventID;
  }

  public V3DLPViolation entityID(String entityID) {
    this.entityID = entityID;
    return this;
  }

  @Schema(description = "Id of the message, stream or signal that violated the policy.")
  public String getEntityID() {
    return entityID;
  }

  public void setEntityID(String entityID) {
    this.entityID = entityID;
  }

  public V3DLPViolation createTime(Long createTime) {
    this.createTime = createTime;
    return this;
  }

  @Schema(description = "")
  public Long getCreateTime() {
    return createTime;
  }

  public void setCreateTime(Long createTime) {
    this.createTime = createTime;
  }

  public V3DLPViolation lastModified(Long lastModified) {
    this.lastModified = lastModified;
    return this;
  }

  @Schema(description = "")
  public Long getLastModified() {
    return lastModified;
  }

  public void setLastModified(Long lastModified) {
    this.lastModified = lastModified;
  }

  public V3DLPViolation requesterId(Long requesterId) {
    this.requesterId = requesterId;
    return this;
  }

  @Schema(description = "Id of the user whose action was checked.")
  public Long getRequesterId() {
    return requesterId;
  }

  public void setRequesterId(Long requesterId) {
    this.requesterId = requesterId;
  }

  /**
   * Unlike the list fields of the policy classes, details starts as null, so getDetails returns
   * null until it is set and must be checked before iterating. With Jackson's default mapping,
   * JSON objects inside it become maps and JSON arrays become lists, and equals and hashCode then
   * use those types' own comparisons.
   */
  public V3DLPViolation details(List<Object> details) {
    this.details = details;
    return this;
  }

  @Schema(description = "")
  public List<Object> getDetails() {
    return details;
  }

  public void setDetails(List<Object> details) {
    this.details = details;
  }

  public V3DLPViolation action(String action) {
    this.action = action;
    return this;
  }

  /**
   * The values named in the schema text are examples only; the setter stores any string, null
   * included.
   */
  @Schema(description = "What was done, for example BLOCK, WARN or LOGONLY.")
  public String getAction() {
    return action;
  }

  public void setAction(String action) {
    this.action = action;
  }

  public V3DLPViolation outcome(V1DLPOutcome outcome) {
    this.outcome = outcome;
    return this;
  }

  @Schema(description = "")
  public V1DLPOutcome getOutcome() {
    return outcome;
  }

  public void setOutcome(V1DLPOutcome outcome) {
    this.outcome = outcome;
  }

  public V3DLPViolation version(String version) {
    this.version = version;
    return this;
  }

  @Schema(description = "")
  public String getVersion() {
    return version;
  }

  public void setVersion(String version) {
    this.version = version;
  }

  public V3DLPViolation ignoreDLPwarning(Boolean ignoreDLPwarning) {
    this.ignoreDLPwarning = ignoreDLPwarning;
    return this;
  }

  /**
   * A boxed Boolean that starts as null, so unboxing it in a condition throws NullPointerException
   * when the JSON did not carry the flag.
   */
  @Schema(description = "Whether the user went on despite the warning.")
  public Boolean isIgnoreDLPwarning() {
    return ignoreDLPwarning;
  }

  public void setIgnoreDLPwarning(Boolean ignoreDLPwarning) {
    this.ignoreDLPwarning = ignoreDLPwarning;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    V3DLPViolation v3DLPViolation = (V3DLPViolation) o;
    // Objects.equals makes two null fields match; because List.equals is ordered, two violations
    // whose details hold the same entries in a different order are unequal.
    return Objects.equals(this.enforcementEventID, v3DLPViolation.enforcementEventID) &&
        Objects.equals(this.entityID, v3DLPViolation.entityID) &&
        Objects.equals(this.createTime, v3DLPViolation.createTime) &&
        Objects.equals(this.lastModified, v3DLPViolation.lastModified) &&
        Objects.equals(this.requesterId, v3DLPViolation.requesterId) &&
        Objects.equals(this.details, v3DLPViolation.details) &&
        Objects.equals(this.action, v3DLPViolation.action) &&
        Objects.equals(this.outcome, v3DLPViolation.outcome) &&
        Objects.equals(this.version, v3DLPViolation.version) &&
        Objects.equals(this.ignoreDLPwarning, v3DLPViolation.ignoreDLPwarning);
  }

  @Override
  public int hashCode() {
    // Hashes the same ten fields that equals compares, so every violation with all fields null has
    // the same hash; changing a field after the object is placed in a hash-based collection moves
    // its hash.
    return Objects.hash(enforcementEventID, entityID, createTime, lastModified, requesterId, details, action, outcome, version, ignoreDLPwarning);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class V3DLPViolation {\n");

    sb.append("    enforcementEventID: ").append(toIndentedString(enforcementEventID)).append("\n");
    sb.append("    entityID: ").append(toIndentedString(entityID)).append("\n");
    sb.append("    createTime: ").append(toIndentedString(createTime)).append("\n");
    sb.append("    lastModified: ").append(toIndentedString(lastModified)).append("\n");
    sb.append("    requesterId: ").append(toIndentedString(requesterId)).append("\n");
    // Each details entry prints through its own toString; only text that contains line breaks is
    // shifted right by toIndentedString.
    sb.append("    details: ").append(toIndentedString(details)).append("\n");
    sb.append("    action: ").append(toIndentedString(action)).append("\n");
    sb.append("    outcome: ").append(toIndentedString(outcome)).append("\n");
    sb.append("    version: ").append(toIndentedString(version)).append("\n");
    sb.append("    ignoreDLPwarning: ").append(toIndentedString(ignoreDLPwarning)).append("\n");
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
