/*
 * Holds one datafeed event as a mutable bean that Jackson reads and writes through the
 * @JsonProperty names on its fields. Each field has a getter, a setter and a fluent method that
 * sets it and returns this, so a caller can build an event in one chain such as new
 * V4Event().id(a).type(b).payload(p). equals, hashCode and toString all cover the same seven
 * fields, and toString nests the text of the initiator and payload through toIndentedString.
 */
package com.torrotra.agent.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Objects;

/**
 * One event of a datafeed: its type, who caused it and, in the payload, what happened.
 */

@Schema(description = "One event of a datafeed.")
public class V4Event {
  /**
   * Every field starts as null, so a key missing from the JSON leaves its field null rather than
   * giving it a default, and the getters hand that null straight back.
   */
  @JsonProperty("id")
  private String id = null;

  @JsonProperty("messageId")
  private String messageId = null;

  /**
   * Milliseconds since the epoch.
   */
  @JsonProperty("timestamp")
  private Long timestamp = null;

  /**
   * Names the one field of the payload that is set, for example MESSAGESENT.
   */
  @JsonProperty("type")
  private String type = null;

  @JsonProperty("initiator")
  private V4Initiator initiator = null;

  @JsonProperty("payload")
  private V4Payload payload = null;

  /**
   * Set only when the event could not be built in full.
   */
  @JsonProperty("diagnostic")
  private String diagnostic = null;

  /**
   * Fluent setter: stores the value just as setId does and returns this object, so further setters
   * can follow in the same expression.
   */
  public V4Event id(String id) {
    this.id = id;
    return this;
  }

  @Schema(description = "Id of the event.")
  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public V4Event messageId(String messageId) {
    this.messageId = messageId;
    return this;
  }

  @Schema(description = "Id of the message the event comes from.")
  public String getMessageId() {
    return messageId;
  }

  public void setMessageId(String messageId) {
    this.messageId = messageId;
  }

  public V4Event timestamp(Long timestamp) {
    this.timestamp = timestamp;
    return this;
  }

  @Schema(description = "When the event happened, in milliseconds since the epoch.")
  public Long getTimestamp() {
    return timestamp;
  }

  public void setTimestamp(Long timestamp) {
    this.timestamp = timestamp;
  }

  public V4Event type(String type) {
    this.type = type;
    return this;
  }

  @Schema(description = "Type of the event.")
  public String getType() {
    return type;
  }

  public void setType(String type) {
    this.type = type;
  }

  public V4Event initiator(V4Initiator initiator) {
    this.initiator = initiator;
    return this;
  }

  @Schema(description = "")
  public V4Initiator getInitiator() {
    return initiator;
  }

  public void setInitiator(V4Initiator initiator) {
    this.initiator = initiator;
  }

  public V4Event payload(V4Payload payload) {
    this.payload = payload;
    return this;
  }

  @Schema(description = "")
  public V4Payload getPayload() {
    return payload;
  }

  public void setPayload(V4Payload payload) {
    this.payload = payload;
  }

  public V4Event diagnostic(String diagnostic) {
    this.diagnostic = diagnostic;
    return this;
  }

  @Schema(description = "Why the event could not be built in full.")
  public String getDiagnostic() {
    return diagnostic;
  }

  public void setDiagnostic(String diagnostic) {
    this.diagnostic = diagnostic;
  }


  /**
   * Two events are equal only when both are exactly V4Event and all seven fields match by
   * Objects.equals, where two nulls count as equal; because getClass is compared, a subclass
   * instance never matches.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    V4Event v4Event = (V4Event) o;
    return Objects.equals(this.id, v4Event.id) &&
        Objects.equals(this.messageId, v4Event.messageId) &&
        Objects.equals(this.timestamp, v4Event.timestamp) &&
        Objects.equals(this.type, v4Event.type) &&
        Objects.equals(this.initiator, v4Event.initiator) &&
        Objects.equals(this.payload, v4Event.payload) &&
        Objects.equals(this.diagnostic, v4Event.diagnostic);
  }

  /**
   * Hashes the same seven fields that equals compares, so equal events give equal hashes; changing
   * a field while the event sits in a HashSet or HashMap key changes its hash.
   */
  @Override
  public int hashCode() {
    return Objects.hash(id, messageId, timestamp, type, initiator, payload, diagnostic);
  }


  /**
   * Builds one line per field inside braces; for example, an event with only id "e1" set prints "
   * id: e1" on the id line and null on every other field line.
   */
  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class V4Event {\n");

    sb.append("    id: ").append(toIndentedString(id)).append("\n");
    sb.append("    messageId: ").append(toIndentedString(messageId)).append("\n");
    sb.append("    timestamp: ").append(toIndentedString(timestamp)).append("\n");
    sb.append("    type: ").append(toIndentedString(type)).append("\n");
    sb.append("    initiator: ").append(toIndentedString(initiator)).append("\n");
    sb.append("    payload: ").append(toIndentedString(payload)).append("\n");
    sb.append("    diagnostic: ").append(toIndentedString(diagnostic)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String toIndentedString(Object o) {
    // A null field prints as the text null instead of throwing from o.toString().
    if (o == null) {
      return "null";
    }
    // Pushes every line after the first of a nested object's text four spaces further right, so a
    // nested "class V4Initiator {\n    user: null\n}" shows its inner line at eight spaces and its
    // closing brace at four, under its field name.
    return o.toString().replace("\n", "\n    ");
  }
}
