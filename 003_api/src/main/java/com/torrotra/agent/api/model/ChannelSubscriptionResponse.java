/*
 * Holds the result of a channel subscription request as three counts (requested, successful,
 * failed) and a list of per-item errors, for Jackson to bind to and from JSON. Each property has a
 * fluent setter that returns this, so calls can chain, plus a plain setter and getter. The error
 * list can be filled one item at a time through addSubscriptionErrorsItem, which creates it on
 * first use. equals and hashCode use the same four fields, so equal objects always get equal
 * hashes. toString prints each field on its own line and indents any nested multi-line text.
 */
package com.torrotra.agent.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ChannelSubscriptionResponse {
  /**
   * Each field starts as null rather than 0, so a count missing from the JSON stays null and
   * callers must check before unboxing.
   */
  @JsonProperty("requestedSubscription")
  private Long requestedSubscription = null;

  @JsonProperty("successfulSubscription")
  private Long successfulSubscription = null;

  @JsonProperty("failedSubscription")
  private Long failedSubscription = null;

  /**
   * Stays null until the list is set or the first error is added, so an absent list and an empty
   * one are told apart.
   */
  @JsonProperty("subscriptionErrors")
  private List<ChannelSubscriptionError> subscriptionErrors = null;

  /**
   * Returns this so a response can be built in one chain, e.g. new
   * ChannelSubscriptionResponse().requestedSubscription(3L).successfulSubscription(2L).failedSubscription(1L).
   */
  public ChannelSubscriptionResponse requestedSubscription(Long requestedSubscription) {
    this.requestedSubscription = requestedSubscription;
    return this;
  }

   /**
   * The number of requested userIds to subscribe
   * @return requestedSubscription
  **/
  @Schema(description = "The number of requested userIds to subscribe")
  public Long getRequestedSubscription() {
    return requestedSubscription;
  }

  public void setRequestedSubscription(Long requestedSubscription) {
    this.requestedSubscription = requestedSubscription;
  }

  public ChannelSubscriptionResponse successfulSubscription(Long successfulSubscription) {
    this.successfulSubscription = successfulSubscription;
    return this;
  }

   /**
   * The number of successful subscriptions done
   * @return successfulSubscription
  **/
  @Schema(description = "The number of successful subscriptions done")
  public Long getSuccessfulSubscription() {
    return successfulSubscription;
  }

  public void setSuccessfulSubscription(Long successfulSubscription) {
    this.successfulSubscription = successfulSubscription;
  }

  public ChannelSubscriptionResponse failedSubscription(Long failedSubscription) {
    this.failedSubscription = failedSubscription;
    return this;
  }

   /**
   * The number of subscription failures
   * @return failedSubscription
  **/
  @Schema(description = "The number of subscription failures")
  public Long getFailedSubscription() {
    return failedSubscription;
  }

  public void setFailedSubscription(Long failedSubscription) {
    this.failedSubscription = failedSubscription;
  }

  public ChannelSubscriptionResponse subscriptionErrors(List<ChannelSubscriptionError> subscriptionErrors) {
    this.subscriptionErrors = subscriptionErrors;
    return this;
  }

  /**
   * Creates an ArrayList when the list is null, so the first call on a fresh object yields a
   * one-element list; if the list passed to setSubscriptionErrors cannot grow, add throws
   * UnsupportedOperationException instead.
   */
  public ChannelSubscriptionResponse addSubscriptionErrorsItem(ChannelSubscriptionError subscriptionErrorsItem) {
    if (this.subscriptionErrors == null) {
      this.subscriptionErrors = new ArrayList<ChannelSubscriptionError>();
    }
    this.subscriptionErrors.add(subscriptionErrorsItem);
    return this;
  }

   /**
   * Get subscriptionErrors
   * @return subscriptionErrors
  **/
  @Schema(description = "")
  public List<ChannelSubscriptionError> getSubscriptionErrors() {
    // Returns the stored list itself, so a caller that changes it also changes this object and its
    // equals and hashCode results.
    return subscriptionErrors;
  }

  /**
   * Stores the given list as is, so later changes the caller makes to it show through here.
   */
  public void setSubscriptionErrors(List<ChannelSubscriptionError> subscriptionErrors) {
    this.subscriptionErrors = subscriptionErrors;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // getClass is compared instead of using instanceof, so an instance of a subclass is never
    // equal to a plain instance.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    ChannelSubscriptionResponse channelSubscriptionResponse = (ChannelSubscriptionResponse) o;
    // Objects.equals counts two nulls as equal, and List equality depends on element order, so the
    // same errors in a different order do not match.
    return Objects.equals(this.requestedSubscription, channelSubscriptionResponse.requestedSubscription) &&
        Objects.equals(this.successfulSubscription, channelSubscriptionResponse.successfulSubscription) &&
        Objects.equals(this.failedSubscription, channelSubscriptionResponse.failedSubscription) &&
        Objects.equals(this.subscriptionErrors, channelSubscriptionResponse.subscriptionErrors);
  }

  @Override
  public int hashCode() {
    // Built from the same four fields that equals compares, which keeps hashing in line with
    // equality.
    return Objects.hash(requestedSubscription, successfulSubscription, failedSubscription, subscriptionErrors);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class ChannelSubscriptionResponse {\n");

    sb.append("    requestedSubscription: ").append(toIndentedString(requestedSubscription)).append("\n");
    sb.append("    successfulSubscription: ").append(toIndentedString(successfulSubscription)).append("\n");
    sb.append("    failedSubscription: ").append(toIndentedString(failedSubscription)).append("\n");
    // A List prints as its elements' toString values inside brackets, or as null when the list was
    // never set.
    sb.append("    subscriptionErrors: ").append(toIndentedString(subscriptionErrors)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String toIndentedString(Object o) {
    // Null fields print as the text null instead of throwing a NullPointerException.
    if (o == null) {
      return "null";
    }
    // Puts four spaces after every newline so nested multi-line text lines up under its field,
    // e.g. "a\nb" becomes "a\n    b".
    return o.toString().replace("\n", "\n    ");
  }
}
