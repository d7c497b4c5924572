/*
 * Gathers the outcome of sending one message to many streams: a list of the messages that went out
 * and a map from stream id to the error for each stream that failed. Both collections start null;
 * addMessagesItem and putErrorsItem create them on first use, while the setters and chaining
 * methods replace them wholesale. equals, hashCode and toString cover both.
 */
package com.torrotra.agent.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * The answer to a message sent to several streams at once: the messages sent, and the errors by
 * stream id.
 */

@Schema(description = "The answer to a message sent to several streams at once.")
public class V4MessageBlastResponse {
  @JsonProperty("messages")
  private List<V4Message> messages = null;

  @JsonProperty("errors")
  private Map<String, Error> errors = null;

  /**
   * Keeps the caller's list itself, so later calls to addMessagesItem add to that list, and an
   * unmodifiable list makes them throw UnsupportedOperationException.
   */
  public V4MessageBlastResponse messages(List<V4Message> messages) {
    this.messages = messages;
    return this;
  }

  /**
   * Creates an ArrayList only on first use, so a response that never gets a message keeps messages
   * null rather than an empty list.
   */
  public V4MessageBlastResponse addMessagesItem(V4Message messagesItem) {
    if (this.messages == null) {
      this.messages = new ArrayList<V4Message>();
    }
    this.messages.add(messagesItem);
    return this;
  }

  @Schema(description = "The messages sent, one per stream.")
  public List<V4Message> getMessages() {
    return messages;
  }

  public void setMessages(List<V4Message> messages) {
    this.messages = messages;
  }

  public V4MessageBlastResponse errors(Map<String, Error> errors) {
    this.errors = errors;
    return this;
  }

  /**
   * Creates a HashMap on first use; putting a second error under the same stream id replaces the
   * first.
   */
  public V4MessageBlastResponse putErrorsItem(String key, Error errorsItem) {
    if (this.errors == null) {
      this.errors = new HashMap<String, Error>();
    }
    this.errors.put(key, errorsItem);
    return this;
  }

  @Schema(description = "Why the message was not sent, by stream id.")
  public Map<String, Error> getErrors() {
    return errors;
  }

  public void setErrors(Map<String, Error> errors) {
    this.errors = errors;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    // Equal only when both collections are equal by Objects.equals; a null list and an empty list
    // are not equal, so a response whose messages is null differs from one set to an empty list.
    V4MessageBlastResponse v4MessageBlastResponse = (V4MessageBlastResponse) o;
    return Objects.equals(this.messages, v4MessageBlastResponse.messages) &&
        Objects.equals(this.errors, v4MessageBlastResponse.errors);
  }

  @Override
  public int hashCode() {
    return Objects.hash(messages, errors);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class V4MessageBlastResponse {\n");

    sb.append("    messages: ").append(toIndentedString(messages)).append("\n");
    sb.append("    errors: ").append(toIndentedString(errors)).append("\n");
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
