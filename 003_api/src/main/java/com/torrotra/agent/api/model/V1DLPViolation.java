/*
 * Holds one violation record as a mutable bean that Jackson maps to and from JSON through the key
 * named on each field, with the matched policies, the outcome and the content type nested as
 * separate model objects. All eleven fields start as null and every getter returns the stored
 * value unchanged, so absent keys read back as null. Fields are set by plain setters or by fluent
 * methods that return this for chaining. equals, hashCode and toString cover the same eleven
 * fields and delegate to the nested objects' own methods, so their results depend on those classes
 * too.
 */
package com.torrotra.agent.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Objects;

/**
 * A representation of a violation due to a message sent by a user of Symphony
 */
@Schema(description = "A representation of a violation due to a message sent by a user of Symphony")

public class V1DLPViolation  {
   @JsonProperty("enforcementEventID")
  private String enforcementEventID = null;

   @JsonProperty("entityID")
  private String entityID = null;

   /**
    * The field is a boxed Long, so a missing timestamp is null rather than 0; a null check is
    * needed before it is passed to something like Instant.ofEpochMilli.
    */
   @JsonProperty("createTime")
  private Long createTime = null;

   @JsonProperty("lastModified")
  private Long lastModified = null;

   /**
    * The requester is held as a boxed Long number, unlike the String identifiers above, so a JSON
    * value has to be numeric to land here.
    */
   @JsonProperty("requesterId")
  private Long requesterId = null;

   /**
    * This is a nested model object whose own equals, hashCode and toString are called by this
    * class's methods, so comparisons and printing here depend on them.
    */
   @JsonProperty("matchedPolicies")
  private V1DLPMatchedPolicyList matchedPolicies = null;

   /**
    * Action is a free String, so values such as BLOCK or WARN are not checked against a fixed set
    * here.
    */
   @JsonProperty("action")
  private String action = null;

   @JsonProperty("outcome")
  private V1DLPOutcome outcome = null;

   @JsonProperty("contentType")
  private V1DLPContentType contentType = null;

   @JsonProperty("version")
  private String version = null;

   /**
    * The field is a boxed Boolean, so null means the key was absent, which stays distinct from an
    * explicit false.
    */
   @JsonProperty("ignoreDLPwarning")
  private Boolean ignoreDLPwarning = null;

 /**
   * Enforcement event ID. Unique ID that identifies this enforcement.
   * @return enforcementEventID
  **/
  @Schema(description = "Enforcement event ID. Unique ID that identifies this enforcement.")
  public String getEnforcementEventID() {
    return enforcementEventID;
  }

  public void setEnforcementEventID(String enforcementEventID) {
    this.enforcementEventID = enforcementEventID;
  }

  public V1DLPViolation enforcementEventID(String enforcementEventID) {
    this.enforcementEventID = enforcementEventID;
    return this;
  }

 /**
   * Entity ID is the content Id of the violation, for example, for messages, its the Id of the message
   * @return entityID
  **/
  @Schema(description = "Entity ID is the content Id of the violation, for example, for messages, its the Id of the message")
  public String getEntityID() {
    return entityID;
  }

  public void setEntityID(String entityID) {
    this.entityID = entityID;
  }

  public V1DLPViolation entityID(String entityID) {
    this.entityID = entityID;
    return this;
  }

 /**
   * Timestamp of the violation in milliseconds since Jan 1 1970
   * @return createTime
  **/
  @Schema(description = "Timestamp of the violation in milliseconds since Jan 1 1970")
  public Long getCreateTime() {
    return createTime;
  }

  public void setCreateTime(Long createTime) {
    this.createTime = createTime;
  }

  public V1DLPViolation createTime(Long createTime) {
    this.createTime = createTime;
    return this;
  }

 /**
   * Timestamp of the last modification of violation in milliseconds since Jan 1 1970
   * @return lastModified
  **/
  @Schema(description = "Timestamp of the last modification of violation in milliseconds since Jan 1 1970")
  public Long getLastModified() {
    return lastModified;
  }

  public void setLastModified(Long lastModified) {
    this.lastModified = lastModified;
  }

  public V1DLPViolation lastModified(Long lastModified) {
    this.lastModified = lastModified;
    return this;
  }

 /**
   * Id of the requester responsible for the message/stream/signal
   * @return requesterId
  **/
  @Schema(description = "Id of the requester responsible for the message/stream/signal")
  public Long getRequesterId() {
    return requesterId;
  }

  public void setRequesterId(Long requesterId) {
    this.requesterId = requesterId;
  }

  public V1DLPViolation requesterId(Long requesterId) {
    this.requesterId = requesterId;
    return this;
  }

 /**
   * Get matchedPolicies
   * @return matchedPolicies
  **/
  @Schema(description = "")
  public V1DLPMatchedPolicyList getMatchedPolicies() {
    return matchedPolicies;
  }

  public void setMatchedPolicies(V1DLPMatchedPolicyList matchedPolicies) {
    this.matchedPolicies = matchedPolicies;
  }

  /**
   * The reference passed in is stored as is rather than copied, so later changes to that list
   * object show through this violation and affect its equals and hashCode.
   */
  public V1DLPViolation matchedPolicies(V1DLPMatchedPolicyList matchedPolicies) {
    this.matchedPolicies = matchedPolicies;
    return this;
  }

 /**
   * action taken such as BLOCK or WARN.  See outcome for a more detailed description of the outcome this action.
   * @return action
  **/
  @Schema(description = "action taken such as BLOCK or WARN.  See outcome for a more detailed description of the outcome this action.")
  public String getAction() {
    return action;
  }

  public void setAction(String action) {
    this.action = action;
  }

  public V1DLPViolation action(String action) {
    this.action = action;
    return this;
  }

 /**
   * Get outcome
   * @return outcome
  **/
  @Schema(description = "")
  public V1DLPOutcome getOutcome() {
    return outcome;
  }

  public void setOutcome(V1DLPOutcome outcome) {
    this.outcome = outcome;
  }

  public V1DLPViolation outcome(V1DLPOutcome outcome) {
    this.outcome = outcome;
    return this;
  }

 /**
   * Get contentType
   * @return contentType
  **/
  @Schema(description = "")
  public V1DLPContentType getContentType() {
    return contentType;
  }

  public void setContentType(V1DLPContentType contentType) {
    this.contentType = contentType;
  }

  public V1DLPViolation contentType(V1DLPContentType contentType) {
    this.contentType = contentType;
    return this;
  }

 /**
   * Version of application which processed the message and produced this violation.
   * @return version
  **/
  @Schema(description = "Version of application which processed the message and produced this violation.")
  public String getVersion() {
    return version;
  }

  public void setVersion(String version) {
    this.version = version;
  }

  public V1DLPViolation version(String version) {
    this.version = version;
    return this;
  }

 /**
   * Did the user chose to ignore DLP warning that was presented?
   * @return ignoreDLPwarning
  **/
  @Schema(description = "Did the user chose to ignore DLP warning that was presented?")
  public Boolean isIgnoreDLPwarning() {
    return ignoreDLPwarning;
  }

  public void setIgnoreDLPwarning(Boolean ignoreDLPwarning) {
    this.ignoreDLPwarning = ignoreDLPwarning;
  }

  public V1DLPViolation ignoreDLPwarning(Boolean ignoreDLPwarning) {
    this.ignoreDLPwarning = ignoreDLPwarning;
    return this;
  }


  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    // Because getClass() is compared, a subclass instance never equals a V1DLPViolation, and null
    // is rejected before the cast.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    V1DLPViolation v1DLPViolation = (V1DLPViolation) o;
    // Nested objects are compared through their own equals, so two violations are equal only if
    // their policy lists, outcomes and content types also compare equal; two unset fields count as
    // equal.
    return Objects.equals(this.enforcementEventID, v1DLPViolation.enforcementEventID) &&
        Objects.equals(this.entityID, v1DLPViolation.entityID) &&
        Objects.equals(this.createTime, v1DLPViolation.createTime) &&
        Objects.equals(this.lastModified, v1DLPViolation.lastModified) &&
        Objects.equals(this.requesterId, v1DLPViolation.requesterId) &&
        Objects.equals(this.matchedPolicies, v1DLPViolation.matchedPolicies) &&
        Objects.equals(this.action, v1DLPViolation.action) &&
        Objects.equals(this.outcome, v1DLPViolation.outcome) &&
        Objects.equals(this.contentType, v1DLPViolation.contentType) &&
        Objects.equals(this.version, v1DLPViolation.version) &&
        Objects.equals(this.ignoreDLPwarning, v1DLPViolation.ignoreDLPwarning);
  }

  @Override
  public int hashCode() {
    // The hash uses the same eleven fields as equals, including the nested objects' hash codes, so
    // equal violations hash alike; changing a field or a nested object afterwards changes the
    // hash.
    return Objects.hash(enforcementEventID, entityID, createTime, lastModified, requesterId, matchedPolicies, action, outcome, contentType, version, ignoreDLPwarning);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class V1DLPViolation {\n");
    
    sb.append("    enforcementEventID: ").append(toIndentedString(enforcementEventID)).append("\n");
    sb.append("    entityID: ").append(toIndentedString(entityID)).append("\n");
    sb.append("    createTime: ").append(toIndentedString(createTime)).append("\n");
    sb.append("    lastModified: ").append(toIndentedString(lastModified)).append("\n");
    sb.append("    requesterId: ").append(toIndentedString(requesterId)).append("\n");
    // A nested object's toString may span several lines; toIndentedString shifts those extra lines
    // four spaces so they sit under the matchedPolicies key.
    sb.append("    matchedPolicies: ").append(toIndentedString(matchedPolicies)).append("\n");
    sb.append("    action: ").append(toIndentedString(action)).append("\n");
    sb.append("    outcome: ").append(toIndentedString(outcome)).append("\n");
    sb.append("    contentType: ").append(toIndentedString(contentType)).append("\n");
    sb.append("    version: ").append(toIndentedString(version)).append("\n");
    sb.append("    ignoreDLPwarning: ").append(toIndentedString(ignoreDLPwarning)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String toIndentedString(java.lang.Object o) {
    if (o == null) {
      return "null";
    }
    // Only newline characters are changed, so a value on one line is returned as its plain
    // toString text, for example a createTime of 42 prints as 42.
    return o.toString().replace("\n", "\n    ");
  }
  
}
