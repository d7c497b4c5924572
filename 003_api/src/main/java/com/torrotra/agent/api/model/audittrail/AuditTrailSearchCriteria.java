/*
 * Gathers the optional filters, paging cursors and sort order of an audit trail search into one
 * object. Jackson binds each field under its own name. Every field is a wrapper or String that
 * starts null, so null stands for "not given". The fluent setters let a query be built in one
 * chain, and equals, hashCode and toString cover all nine fields. No value is checked here: range,
 * cursor and sort rules are left to whatever reads the criteria.
 */
package com.torrotra.agent.api.model.audittrail;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Objects;

/**
 * The query parameters of an audit trail search for the actions of privileged users. Every one is
 * optional; the request binds them by these property names.
 */

@Schema(description = "The query parameters of an audit trail search.")
public class AuditTrailSearchCriteria {
  /**
   * Milliseconds since the epoch, as is endTimestamp.
   */
  @JsonProperty("startTimestamp")
  private Long startTimestamp = null;

  /**
   * Nothing here checks that it falls after startTimestamp, so an inverted range is kept as given.
   */
  @JsonProperty("endTimestamp")
  private Long endTimestamp = null;

  /**
   * A Long, so an absent initiator stays null rather than 0, which could be a real id.
   */
  @JsonProperty("initiatorId")
  private Long initiatorId = null;

  @JsonProperty("role")
  private String role = null;

  /**
   * An Integer, so null means no limit was asked for; zero and negative values are stored
   * unchecked.
   */
  @JsonProperty("limit")
  private Integer limit = null;

  /**
   * Page cursors, as the pagination of an earlier answer gave them.
   */
  @JsonProperty("before")
  private String before = null;

  /**
   * Both before and after may be set at once; this class does not enforce that only one is given.
   */
  @JsonProperty("after")
  private String after = null;

  /**
   * Any string is held, not just the two values the schema names; it is matched only by whatever
   * reads it.
   */
  @JsonProperty("sortDirection")
  private String sortDirection = null;

  @JsonProperty("orderBy")
  private String orderBy = null;

  /**
   * Each fluent setter returns this, e.g. new
   * AuditTrailSearchCriteria().startTimestamp(1000L).endTimestamp(2000L).limit(50) gives a 1000 to
   * 2000 ms window with pages of 50.
   */
  public AuditTrailSearchCriteria startTimestamp(Long startTimestamp) {
    this.startTimestamp = startTimestamp;
    return this;
  }

  @Schema(description = "Earliest time of the actions, in milliseconds since the epoch.")
  public Long getStartTimestamp() {
    return startTimestamp;
  }

  public void setStartTimestamp(Long startTimestamp) {
    this.startTimestamp = startTimestamp;
  }

  public AuditTrailSearchCriteria endTimestamp(Long endTimestamp) {
    this.endTimestamp = endTimestamp;
    return this;
  }

  @Schema(description = "Latest time of the actions, in milliseconds since the epoch.")
  public Long getEndTimestamp() {
    return endTimestamp;
  }

  public void setEndTimestamp(Long endTimestamp) {
    this.endTimestamp = endTimestamp;
  }

  public AuditTrailSearchCriteria initiatorId(Long initiatorId) {
    this.initiatorId = initiatorId;
    return this;
  }

  @Schema(description = "Id of the user who acted.")
  public Long getInitiatorId() {
    return initiatorId;
  }

  public void setInitiatorId(Long initiatorId) {
    this.initiatorId = initiatorId;
  }

  public AuditTrailSearchCriteria role(String role) {
    this.role = role;
    return this;
  }

  @Schema(description = "Role the user acted in.")
  public String getRole() {
    return role;
  }

  public void setRole(String role) {
    this.role = role;
  }

  public AuditTrailSearchCriteria limit(Integer limit) {
    this.limit = limit;
    return this;
  }

  @Schema(description = "Largest number of actions in one page.")
  public Integer getLimit() {
    return limit;
  }

  public void setLimit(Integer limit) {
    this.limit = limit;
  }

  public AuditTrailSearchCriteria before(String before) {
    this.before = before;
    return this;
  }

  @Schema(description = "Cursor of the page to read, going back.")
  public String getBefore() {
    return before;
  }

  public void setBefore(String before) {
    this.before = before;
  }

  public AuditTrailSearchCriteria after(String after) {
    this.after = after;
    return this;
  }

  @Schema(description = "Cursor of the page to read, going forward.")
  public String getAfter() {
    return after;
  }

  public void setAfter(String after) {
    this.after = after;
  }

  public AuditTrailSearchCriteria sortDirection(String sortDirection) {
    this.sortDirection = sortDirection;
    return this;
  }

  @Schema(description = "ASC or DESC.")
  public String getSortDirection() {
    return sortDirection;
  }

  public void setSortDirection(String sortDirection) {
    this.sortDirection = sortDirection;
  }

  public AuditTrailSearchCriteria orderBy(String orderBy) {
    this.orderBy = orderBy;
    return this;
  }

  @Schema(description = "Field to sort the actions by.")
  public String getOrderBy() {
    return orderBy;
  }

  public void setOrderBy(String orderBy) {
    this.orderBy = orderBy;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    AuditTrailSearchCriteria auditTrailSearchCriteria = (AuditTrailSearchCriteria) o;
    // All nine fields must match, with two nulls counting as equal, so two empty criteria are
    // equal.
    return Objects.equals(this.startTimestamp, auditTrailSearchCriteria.startTimestamp) &&
        Objects.equals(this.endTimestamp, auditTrailSearchCriteria.endTimestamp) &&
        Objects.equals(this.initiatorId, auditTrailSearchCriteria.initiatorId) &&
        Objects.equals(this.role, auditTrailSearchCriteria.role) &&
        Objects.equals(this.limit, auditTrailSearchCriteria.limit) &&
        Objects.equals(this.before, auditTrailSearchCriteria.before) &&
        Objects.equals(this.after, auditTrailSearchCriteria.after) &&
        Objects.equals(this.sortDirection, auditTrailSearchCriteria.sortDirection) &&
        Objects.equals(this.orderBy, auditTrailSearchCriteria.orderBy);
  }

  @Override
  public int hashCode() {
    // Hashes the same nine fields that equals compares, in a fixed order, so equal criteria give
    // equal hashes.
    return Objects.hash(startTimestamp, endTimestamp, initiatorId, role, limit, before, after, sortDirection, orderBy);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class AuditTrailSearchCriteria {\n");

    // Every field is printed, null ones as "null", so an unset filter shows as "null" and not as a
    // missing line.
    sb.append("    startTimestamp: ").append(toIndentedString(startTimestamp)).append("\n");
    sb.append("    endTimestamp: ").append(toIndentedString(endTimestamp)).append("\n");
    sb.append("    initiatorId: ").append(toIndentedString(initiatorId)).append("\n");
    sb.append("    role: ").append(toIndentedString(role)).append("\n");
    sb.append("    limit: ").append(toIndentedString(limit)).append("\n");
    sb.append("    before: ").append(toIndentedString(before)).append("\n");
    sb.append("    after: ").append(toIndentedString(after)).append("\n");
    sb.append("    sortDirection: ").append(toIndentedString(sortDirection)).append("\n");
    sb.append("    orderBy: ").append(toIndentedString(orderBy)).append("\n");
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
    // None of the field types print newlines, so in practice this returns the plain toString.
    return o.toString().replace("\n", "\n    ");
  }
}
