/*
 * Carries the payload of an event that another system raised in a stream: the stream, when it
 * happened there, which system sent it, its subtype and a free-form map of details. It is a plain
 * Jackson bean with a getter, setter and chaining method per field, and equals, hashCode and
 * toString cover all five fields.
 */
package com.torrotra.agent.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Map;
import java.util.Objects;

/**
 * Payload of an event that another system put into a stream.
 */

@Schema(description = "Payload of an event that another system put into a stream.")
public class V4GenericSystemEvent {
  /**
   * Starts null like every field here, so a key missing from the JSON leaves it null.
   */
  @JsonProperty("stream")
  private V4Stream stream = null;

  /**
   * Milliseconds since the epoch.
   */
  @JsonProperty("eventTimestamp")
  private Long eventTimestamp = null;

  @JsonProperty("sourceSystem")
  private String sourceSystem = null;

  @JsonProperty("eventSubtype")
  private String eventSubtype = null;

  /**
   * Values are typed Object, so when Jackson reads JSON into this map a nested object becomes a
   * Map, an array a List, and numbers, strings and booleans their boxed Java types; callers must
   * check a value's type before casting it.
   */
  @JsonProperty("parameters")
  private Map<String, Object> parameters = null;

  public V4GenericSystemEvent stream(V4Stream stream) {
    this.stream = stream;
    return this;
  }

  @Schema(description = "")
  public V4Stream getStream() {
    return stream;
  }

  public void setStream(V4Stream stream) {
    this.stream = stream;
  }

  public V4GenericSystemEvent eventTimestamp(Long eventTimestamp) {
    this.eventTimestamp = eventTimestamp;
    return this;
  }

  @Schema(description = "When the event happened in the other system.")
  public Long getEventTimestamp() {
    return eventTimestamp;
  }

  public void setEventTimestamp(Long eventTimestamp) {
    this.eventTimestamp = eventTimestamp;
  }

  public V4GenericSystemEvent sourceSystem(String sourceSystem) {
    this.sourceSystem = sourceSystem;
    return this;
  }

  @Schema(description = "The system the event comes from.")
  public String getSourceSystem() {
    return sourceSystem;
  }

  public void setSourceSystem(String sourceSystem) {
    this.sourceSystem = sourceSystem;
  }

  public V4GenericSystemEvent eventSubtype(String eventSubtype) {
    this.eventSubtype = eventSubtype;
    return this;
  }

  @Schema(description = "What kind of event it is in that system.")
  public String getEventSubtype() {
    return eventSubtype;
  }

  public void setEventSubtype(String eventSubtype) {
    this.eventSubtype = eventSubtype;
  }

  /**
   * Stores the caller's map itself, not a copy, so later changes to that map show through
   * getParameters, equals and hashCode.
   */
  public V4GenericSystemEvent parameters(Map<String, Object> parameters) {
    this.parameters = parameters;
    return this;
  }

  @Schema(description = "Details of the event, as the other system gave them.")
  public Map<String, Object> getParameters() {
    return parameters;
  }

  public void setParameters(Map<String, Object> parameters) {
    this.parameters = parameters;
  }


  /**
   * Equal only to another object of exactly this class whose five fields match by Objects.equals;
   * the parameters maps compare entry by entry.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    V4GenericSystemEvent v4GenericSystemEvent = (V4GenericSystemEvent) o;
    return Objects.equals(this.stream, v4GenericSystemEvent.stream) &&
        Objects.equals(this.eventTimestamp, v4GenericSystemEvent.eventTimestamp) &&
        Objects.equals(this.sourceSystem, v4GenericSystemEvent.sourceSystem) &&
        Objects.equals(this.eventSubtype, v4GenericSystemEvent.eventSubtype) &&
        Objects.equals(this.parameters, v4GenericSystemEvent.parameters);
  }

  /**
   * Hashes the same five fields that equals uses; since the parameters map is mutable, altering it
   * while this object sits in a hash set changes its hash.
   */
  @Override
  public int hashCode() {
    return Objects.hash(stream, eventTimestamp, sourceSystem, eventSubtype, parameters);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class V4GenericSystemEvent {\n");

    sb.append("    stream: ").append(toIndentedString(stream)).append("\n");
    sb.append("    eventTimestamp: ").append(toIndentedString(eventTimestamp)).append("\n");
    sb.append("    sourceSystem: ").append(toIndentedString(sourceSystem)).append("\n");
    sb.append("    eventSubtype: ").append(toIndentedString(eventSubtype)).append("\n");
    sb.append("    parameters: ").append(toIndentedString(parameters)).append("\n");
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
    // Indents each later line of a nested value's text by four more spaces so it stays under its
    // field name; a null value prints as null.
    return o.toString().replace("\n", "\n    ");
  }
}
