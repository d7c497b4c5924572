/*
 * Pairs the events returned by one datafeed read with the ack id that the next read must send.
 * Jackson binds both under "events" and "ackId". The fluent setters chain, and equals, hashCode
 * and toString cover both fields. The list is stored exactly as given, and a missing list stays
 * null rather than empty.
 */
package com.torrotra.agent.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;
import java.util.Objects;

/**
 * The events of one datafeed read, with the ack id to send on the next read.
 */

@Schema(description = "The events of one datafeed read.")
public class V5EventList {
  @JsonProperty("events")
  private List<V4Event> events = null;

  /**
   * Opaque to this class: it is only held and passed back, never parsed.
   */
  @JsonProperty("ackId")
  private String ackId = null;

  /**
   * Stores the given list itself, so a caller that keeps adding to it changes this result too.
   */
  public V5EventList events(List<V4Event> events) {
    this.events = events;
    return this;
  }

  @Schema(description = "")
  public List<V4Event> getEvents() {
    return events;
  }

  public void setEvents(List<V4Event> events) {
    this.events = events;
  }

  public V5EventList ackId(String ackId) {
    this.ackId = ackId;
    return this;
  }

  @Schema(description = "Send it with the next read so the events of this one are not read again.")
  public String getAckId() {
    return ackId;
  }

  public void setAckId(String ackId) {
    this.ackId = ackId;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    V5EventList v5EventList = (V5EventList) o;
    // List equality is element by element in order, so the same events in another order make the
    // lists unequal.
    return Objects.equals(this.events, v5EventList.events) &&
        Objects.equals(this.ackId, v5EventList.ackId);
  }

  @Override
  public int hashCode() {
    return Objects.hash(events, ackId);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class V5EventList {\n");

    // A list's toString calls each V4Event's toString, and the nested newlines are then indented
    // under "events:".
    sb.append("    events: ").append(toIndentedString(events)).append("\n");
    sb.append("    ackId: ").append(toIndentedString(ackId)).append("\n");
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
