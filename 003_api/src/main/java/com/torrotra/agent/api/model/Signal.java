/*
 * Represents a stored signal: whatever BaseSignal carries, plus an id and a creation time in
 * milliseconds since the epoch. Equality, hashing and the debug text combine these two fields with
 * the results of the BaseSignal methods.
 */
package com.torrotra.agent.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Objects;

/**
 * A stored signal: the fields of BaseSignal plus its id and creation time.
 */

@Schema(description = "A stored signal.")
public class Signal extends BaseSignal {
  @JsonProperty("id")
  private String id = null;

  /**
   * Milliseconds since the epoch.
   */
  @JsonProperty("timestamp")
  private Long timestamp = null;

  /**
   * Returns Signal rather than BaseSignal, so chaining can continue with the id and timestamp
   * calls.
   */
  public Signal id(String id) {
    this.id = id;
    return this;
  }

  @Schema(description = "Id of the signal.")
  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public Signal timestamp(Long timestamp) {
    this.timestamp = timestamp;
    return this;
  }

  @Schema(description = "When the signal was created, in milliseconds since the epoch.")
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
    if (o == null || getClass() != o.getClass()) {
      // Because the check uses getClass rather than instanceof, a Signal is never equal to a plain
      // BaseSignal, even if every shared field matches.
      return false;
    }
    Signal signal = (Signal) o;
    // Matching id and timestamp is necessary but not enough; super.equals must also hold, so the
    // fields held in BaseSignal take part in the comparison.
    return Objects.equals(this.id, signal.id) &&
        Objects.equals(this.timestamp, signal.timestamp) &&
        super.equals(o);
  }

  @Override
  public int hashCode() {
    // Folds the hash code from BaseSignal into the hash, in step with equals also calling
    // super.equals.
    return Objects.hash(id, timestamp, super.hashCode());
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class Signal {\n");
    // The text from BaseSignal.toString is embedded as an indented block ahead of this class's own
    // two fields.
    sb.append("    ").append(toIndentedString(super.toString())).append("\n");
    sb.append("    id: ").append(toIndentedString(id)).append("\n");
    sb.append("    timestamp: ").append(toIndentedString(timestamp)).append("\n");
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
