/*
 * Carries one page of audit trail results for an action initiator: the action, its name, when it
 * happened, who did it, a list of items and a Pagination. Jackson binds each field by its JSON
 * name, and each field has a fluent setter that returns this, a plain setter and a getter. Values
 * are stored exactly as received: the timestamp stays a String and the items stay untyped Objects.
 * equals and hashCode cover the same eight fields, and toString prints all of them.
 */
package com.torrotra.agent.api.model.audittrail;

import com.fasterxml.jackson.annotation.JsonProperty;

import com.torrotra.agent.api.model.Pagination;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;
import java.util.Objects;

/**
 * Audit Trail Initiator object response. The attributes may vary according to the action. There are different types of action and each action could have specific attributes. 
 */

@Schema(description = "Audit Trail Initiator object response. The attributes may vary according to the action. There are different types of action and each action could have specific attributes. ")
public class V1AuditTrailInitiatorResponse {
  /**
   * Every field starts as null, so any property missing from the JSON stays null.
   */
  @JsonProperty("action")
  private String action = null;

  @JsonProperty("actionName")
  private String actionName = null;

  /**
   * Kept as a String and never parsed, so its format is whatever the JSON sends and equals
   * compares it as text.
   */
  @JsonProperty("timestamp")
  private String timestamp = null;

  /**
   * The initiator id is a String here, not a number, so ids are compared as text.
   */
  @JsonProperty("initiatorId")
  private String initiatorId = null;

  @JsonProperty("initiatorUsername")
  private String initiatorUsername = null;

  @JsonProperty("initiatorEmailAddress")
  private String initiatorEmailAddress = null;

  /**
   * The actions of one page, each as the pod describes it, with its date renamed to timestamp.
   */
  @JsonProperty("items")
  private List<Object> items = null;

  /**
   * Null when the response has no pagination block.
   */
  @JsonProperty("pagination")
  private Pagination pagination = null;

  /**
   * Returns this so a response can be built in one chain, e.g. new
   * V1AuditTrailInitiatorResponse().action("x").initiatorId("1").
   */
  public V1AuditTrailInitiatorResponse action(String action) {
    this.action = action;
    return this;
  }

   /**
   * The audit trail action that has peformed
   * @return action
  **/
  @Schema(description = "The audit trail action that has peformed")
  public String getAction() {
    return action;
  }

  public void setAction(String action) {
    this.action = action;
  }

  public V1AuditTrailInitiatorResponse actionName(String actionName) {
    this.actionName = actionName;
    return this;
  }

   /**
   * The audit trail action name that has peformed
   * @return actionName
  **/
  @Schema(description = "The audit trail action name that has peformed")
  public String getActionName() {
    return actionName;
  }

  public void setActionName(String actionName) {
    this.actionName = actionName;
  }

  public V1AuditTrailInitiatorResponse timestamp(String timestamp) {
    this.timestamp = timestamp;
    return this;
  }

   /**
   * The timestamp when the action has occurred
   * @return timestamp
  **/
  @Schema(description = "The timestamp when the action has occurred")
  public String getTimestamp() {
    return timestamp;
  }

  public void setTimestamp(String timestamp) {
    this.timestamp = timestamp;
  }

  public V1AuditTrailInitiatorResponse initiatorId(String initiatorId) {
    this.initiatorId = initiatorId;
    return this;
  }

   /**
   * The user&#39;s id that has performed the action
   * @return initiatorId
  **/
  @Schema(description = "The user's id that has performed the action")
  public String getInitiatorId() {
    return initiatorId;
  }

  public void setInitiatorId(String initiatorId) {
    this.initiatorId = initiatorId;
  }

  public V1AuditTrailInitiatorResponse initiatorUsername(String initiatorUsername) {
    this.initiatorUsername = initiatorUsername;
    return this;
  }

   /**
   * The username that has performed the action
   * @return initiatorUsername
  **/
  @Schema(description = "The username that has performed the action")
  public String getInitiatorUsername() {
    return initiatorUsername;
  }

  public void setInitiatorUsername(String initiatorUsername) {
    this.initiatorUsername = initiatorUsername;
  }

  public V1AuditTrailInitiatorResponse initiatorEmailAddress(String initiatorEmailAddress) {
    this.initiatorEmailAddress = initiatorEmailAddress;
    return this;
  }

   /**
   * The user&#39;s e-mail address that has performed the action
   * @return initiatorEmailAddress
  **/
  @Schema(description = "The user's e-mail address that has performed the action")
  public String getInitiatorEmailAddress() {
    return initiatorEmailAddress;
  }

  public void setInitiatorEmailAddress(String initiatorEmailAddress) {
    this.initiatorEmailAddress = initiatorEmailAddress;
  }

  /**
   * Stores the caller's list as is, with no copy made.
   */
  public V1AuditTrailInitiatorResponse items(List<Object> items) {
    this.items = items;
    return this;
  }

  @Schema(description = "The actions of this page.")
  public List<Object> getItems() {
    // Returns the stored list itself, so changes made through it change this object's equality and
    // hash.
    return items;
  }

  public void setItems(List<Object> items) {
    this.items = items;
  }

  public V1AuditTrailInitiatorResponse pagination(Pagination pagination) {
    this.pagination = pagination;
    return this;
  }

  @Schema(description = "")
  public Pagination getPagination() {
    return pagination;
  }

  public void setPagination(Pagination pagination) {
    this.pagination = pagination;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // getClass is compared instead of using instanceof, so a subclass instance never equals a
    // plain one.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    V1AuditTrailInitiatorResponse v1AuditTrailInitiatorResponse = (V1AuditTrailInitiatorResponse) o;
    // The fields are compared in a different order than they are declared, but all eight are
    // covered, the same set hashCode uses. Two pages that hold the same items in a different order
    // are unequal, because List equality depends on order.
    return Objects.equals(this.action, v1AuditTrailInitiatorResponse.action) &&
        Objects.equals(this.items, v1AuditTrailInitiatorResponse.items) &&
        Objects.equals(this.pagination, v1AuditTrailInitiatorResponse.pagination) &&
        Objects.equals(this.actionName, v1AuditTrailInitiatorResponse.actionName) &&
        Objects.equals(this.timestamp, v1AuditTrailInitiatorResponse.timestamp) &&
        Objects.equals(this.initiatorId, v1AuditTrailInitiatorResponse.initiatorId) &&
        Objects.equals(this.initiatorUsername, v1AuditTrailInitiatorResponse.initiatorUsername) &&
        Objects.equals(this.initiatorEmailAddress, v1AuditTrailInitiatorResponse.initiatorEmailAddress);
  }

  @Override
  public int hashCode() {
    // Hashes the same eight fields that equals compares, so equal responses always hash alike.
    return Objects.hash(action, actionName, timestamp, initiatorId, initiatorUsername, initiatorEmailAddress, items, pagination);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class V1AuditTrailInitiatorResponse {\n");

    sb.append("    action: ").append(toIndentedString(action)).append("\n");
    sb.append("    actionName: ").append(toIndentedString(actionName)).append("\n");
    sb.append("    timestamp: ").append(toIndentedString(timestamp)).append("\n");
    sb.append("    initiatorId: ").append(toIndentedString(initiatorId)).append("\n");
    sb.append("    initiatorUsername: ").append(toIndentedString(initiatorUsername)).append("\n");
    sb.append("    initiatorEmailAddress: ").append(toIndentedString(initiatorEmailAddress)).append("\n");
    // A List prints its elements' toString values in brackets, so Map items print as key=value
    // pairs inside braces.
    sb.append("    items: ").append(toIndentedString(items)).append("\n");
    sb.append("    pagination: ").append(toIndentedString(pagination)).append("\n");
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
    // Puts four spaces after every newline so nested multi-line text, such as the Pagination
    // output, lines up under its field, e.g. "a\nb" becomes "a\n    b".
    return o.toString().replace("\n", "\n    ");
  }
}
