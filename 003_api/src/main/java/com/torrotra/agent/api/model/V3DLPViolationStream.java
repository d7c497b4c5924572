/*
 * Pairs a violation with the stream it was found in, as a Jackson-mapped model with two fields
 * that start null. Fluent methods set a field and return this, while getters and setters give
 * plain access. equals, hashCode and toString all use both fields.
 */
package com.torrotra.agent.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Objects;

/**
 * A V3 DLP violation together with the stream it was found in.
 */

@Schema(description = "A V3 DLP violation together with the stream it was found in.")
public class V3DLPViolationStream {
  /**
   * The wire name comes from the annotation, not from the field name.
   */
  @JsonProperty("violation")
  private V3DLPViolation violation = null;

  @JsonProperty("stream")
  private V1DLPStream stream = null;

  public V3DLPViolationStream violation(V3DLPViolation violation) {
    this.violation = violation;
    return this;
  }

  @Schema(description = "")
  public V3DLPViolation getViolation() {
    return violation;
  }

  public void setViolation(V3DLPViolation violation) {
    this.violation = violation;
  }

  /**
   * Chains after violation(...), e.g. new V3DLPViolationStream().violation(v).stream(s).
   */
  public V3DLPViolationStream stream(V1DLPStream stream) {
    this.stream = stream;
    return this;
  }

  @Schema(description = "")
  public V1DLPStream getStream() {
    return stream;
  }

  public void setStream(V1DLPStream stream) {
    this.stream = stream;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // Rejects null and any other class, subclasses included, before the cast below, so the cast
    // cannot fail.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    V3DLPViolationStream v3DLPViolationStream = (V3DLPViolationStream) o;
    return Objects.equals(this.violation, v3DLPViolationStream.violation) &&
        Objects.equals(this.stream, v3DLPViolationStream.stream);
  }

  @Override
  public int hashCode() {
    // Uses the same two fields as equals, so equal objects give equal hashes.
    return Objects.hash(violation, stream);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class V3DLPViolationStream {\n");

    // A null field prints as the text null through toIndentedString.
    sb.append("    violation: ").append(toIndentedString(violation)).append("\n");
    sb.append("    stream: ").append(toIndentedString(stream)).append("\n");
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
