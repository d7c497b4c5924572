/*
 * Holds one subscriber of a signal as a mutable bean that Jackson reads from and writes to JSON
 * under the key named in each @JsonProperty. Every field starts null and is filled either by a
 * chainable method, which sets the value and returns the same instance, or by a plain setter.
 * equals, hashCode and toString all cover the same five fields.
 */
package com.torrotra.agent.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Objects;

/**
 * One subscriber of a signal.
 */

@Schema(description = "One subscriber of a signal.")
public class ChannelSubscriber {
  /**
   * Boxed so that a flag never given stays null and is not read as false.
   */
  @JsonProperty("pushed")
  private Boolean pushed = null;

  @JsonProperty("owner")
  private Boolean owner = null;

  @JsonProperty("subscriberName")
  private String subscriberName = null;

  @JsonProperty("userId")
  private Long userId = null;

  @JsonProperty("timestamp")
  private Long timestamp = null;

  /**
   * Chainable form of setPushed: it changes this instance and returns it, so new
   * ChannelSubscriber().owner(true).userId(7L) builds one object.
   */
  public ChannelSubscriber pushed(Boolean pushed) {
    this.pushed = pushed;
    return this;
  }

  /**
   * Returns the stored Boolean as it is; unboxing it to boolean throws NullPointerException while
   * it is still null.
   */
  @Schema(description = "Whether the subscription was pushed to the user.")
  public Boolean isPushed() {
    return pushed;
  }

  public void setPushed(Boolean pushed) {
    this.pushed = pushed;
  }

  public ChannelSubscriber owner(Boolean owner) {
    this.owner = owner;
    return this;
  }

  @Schema(description = "Whether the subscriber owns the signal.")
  public Boolean isOwner() {
    return owner;
  }

  public void setOwner(Boolean owner) {
    this.owner = owner;
  }

  public ChannelSubscriber subscriberName(String subscriberName) {
    this.subscriberName = subscriberName;
    return this;
  }

  @Schema(description = "The display name of the subscriber")
  public String getSubscriberName() {
    return subscriberName;
  }

  public void setSubscriberName(String subscriberName) {
    this.subscriberName = subscriberName;
  }

  public ChannelSubscriber userId(Long userId) {
    this.userId = userId;
    return this;
  }

  @Schema(description = "The user ID of the subscriber")
  public Long getUserId() {
    return userId;
  }

  public void setUserId(Long userId) {
    this.userId = userId;
  }

  public ChannelSubscriber timestamp(Long timestamp) {
    this.timestamp = timestamp;
    return this;
  }

  @Schema(description = "When the user subscribed, in milliseconds since the epoch.")
  public Long getTimestamp() {
    return timestamp;
  }

  public void setTimestamp(Long timestamp) {
    this.timestamp = timestamp;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // Comparing getClass rather than using instanceof makes an instance of any subclass unequal to
    // a plain ChannelSubscriber.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    ChannelSubscriber channelSubscriber = (ChannelSubscriber) o;
    // Objects.equals counts two nulls as equal, so two fresh instances with every field unset
    // compare equal.
    return Objects.equals(this.pushed, channelSubscriber.pushed) &&
        Objects.equals(this.owner, channelSubscriber.owner) &&
        Objects.equals(this.subscriberName, channelSubscriber.subscriberName) &&
        Objects.equals(this.userId, channelSubscriber.userId) &&
        Objects.equals(this.timestamp, channelSubscriber.timestamp);
  }

  @Override
  public int hashCode() {
    // Hashes the same five fields that equals compares, so objects equal there get equal hashes.
    return Objects.hash(pushed, owner, subscriberName, userId, timestamp);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class ChannelSubscriber {\n");

    sb.append("    pushed: ").append(toIndentedString(pushed)).append("\n");
    sb.append("    owner: ").append(toIndentedString(owner)).append("\n");
    sb.append("    subscriberName: ").append(toIndentedString(subscriberName)).append("\n");
    sb.append("    userId: ").append(toIndentedString(userId)).append("\n");
    sb.append("    timestamp: ").append(toIndentedString(timestamp)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String toIndentedString(Object o) {
    // An unset field prints as the word null instead of throwing.
    if (o == null) {
      return "null";
    }
    // Each newline gains four spaces after it, so the text "a\nb" prints as "a\n    b" and stays
    // under its field label.
    return o.toString().replace("\n", "\n    ");
  }
}
