/*
 * Describes a connection request between two users as a subtype of V2BaseMessage, adding two user
 * ids, two Long times, a request counter and a status text. Its six fields are set through
 * chainable methods or setters. equals, hashCode and toString each combine those fields with the
 * matching V2BaseMessage method, so the inherited part always takes part in comparison, hashing
 * and printing.
 */
package com.torrotra.agent.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Objects;

/**
 * Generated when a connection request is sent or answered.
 */

@Schema(description = "Generated when a connection request is sent or answered.")
public class ConnectionRequestMessage extends V2BaseMessage {
  @JsonProperty("requestingUserId")
  private Long requestingUserId = null;

  @JsonProperty("targetUserId")
  private Long targetUserId = null;

  @JsonProperty("firstRequestedAt")
  private Long firstRequestedAt = null;

  @JsonProperty("updatedAt")
  private Long updatedAt = null;

  /**
   * Boxed Integer so that an absent count stays null rather than reading as zero.
   */
  @JsonProperty("requestCounter")
  private Integer requestCounter = null;

  /**
   * Plain text; this class checks no set of allowed values.
   */
  @JsonProperty("status")
  private String status = null;

  /**
   * Chainable setter: it changes this instance and returns it, so several fields can be set in one
   * expression.
   */
  public ConnectionRequestMessage requestingUserId(Long requestingUserId) {
    this.requestingUserId = requestingUserId;
    return this;
  }

  @Schema(description = "")
  public Long getRequestingUserId() {
    return requestingUserId;
  }

  public void setRequestingUserId(Long requestingUserId) {
    this.requestingUserId = requestingUserId;
  }

  public ConnectionRequestMessage targetUserId(Long targetUserId) {
    this.targetUserId = targetUserId;
    return this;
  }

  @Schema(description = "")
  public Long getTargetUserId() {
    return targetUserId;
  }

  public void setTargetUserId(Long targetUserId) {
    this.targetUserId = targetUserId;
  }

  public ConnectionRequestMessage firstRequestedAt(Long firstRequestedAt) {
    this.firstRequestedAt = firstRequestedAt;
    return this;
  }

  @Schema(description = "")
  public Long getFirstRequestedAt() {
    return firstRequestedAt;
  }

  public void setFirstRequestedAt(Long firstRequestedAt) {
    this.firstRequestedAt = firstRequestedAt;
  }

  public ConnectionRequestMessage updatedAt(Long updatedAt) {
    this.updatedAt = updatedAt;
    return this;
  }

  @Schema(description = "")
  public Long getUpdatedAt() {
    return updatedAt;
  }

  public void setUpdatedAt(Long updatedAt) {
    this.updatedAt = updatedAt;
  }

  public ConnectionRequestMessage requestCounter(Integer requestCounter) {
    this.requestCounter = requestCounter;
    return this;
  }

  @Schema(description = "")
  public Integer getRequestCounter() {
    return requestCounter;
  }

  public void setRequestCounter(Integer requestCounter) {
    this.requestCounter = requestCounter;
  }

  public ConnectionRequestMessage status(String status) {
    this.status = status;
    return this;
  }

  @Schema(description = "")
  public String getStatus() {
    return status;
  }

  public void setStatus(String status) {
    this.status = status;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // Because getClass must match exactly, a subclass or another subtype of V2BaseMessage is never
    // equal to this one.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    ConnectionRequestMessage connectionRequestMessage = (ConnectionRequestMessage) o;
    // The six fields are compared first and super.equals comes last, so the && chain reaches the
    // inherited comparison only when all six match.
    return Objects.equals(this.requestingUserId, connectionRequestMessage.requestingUserId) &&
        Objects.equals(this.targetUserId, connectionRequestMessage.targetUserId) &&
        Objects.equals(this.firstRequestedAt, connectionRequestMessage.firstRequestedAt) &&
        Objects.equals(this.updatedAt, connectionRequestMessage.updatedAt) &&
        Objects.equals(this.requestCounter, connectionRequestMessage.requestCounter) &&
        Objects.equals(this.status, connectionRequestMessage.status) &&
        super.equals(o);
  }

  @Override
  public int hashCode() {
    // super.hashCode() is folded in as a seventh value, which matches the super.equals call in
    // equals, so objects equal there hash alike.
    return Objects.hash(requestingUserId, targetUserId, firstRequestedAt, updatedAt, requestCounter, status, super.hashCode());
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class ConnectionRequestMessage {\n");
    // The inherited text is printed first, nested. toIndentedString shifts each of its lines four
    // spaces, so "A {\n}" appears as "    A {\n    }" inside this block.
    sb.append("    ").append(toIndentedString(super.toString())).append("\n");
    sb.append("    requestingUserId: ").append(toIndentedString(requestingUserId)).append("\n");
    sb.append("    targetUserId: ").append(toIndentedString(targetUserId)).append("\n");
    sb.append("    firstRequestedAt: ").append(toIndentedString(firstRequestedAt)).append("\n");
    sb.append("    updatedAt: ").append(toIndentedString(updatedAt)).append("\n");
    sb.append("    requestCounter: ").append(toIndentedString(requestCounter)).append("\n");
    sb.append("    status: ").append(toIndentedString(status)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String toIndentedString(Object o) {
    // A null field prints as null instead of throwing.
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }
}
