/*
 * Pairs a violation with the signal whose definition matched it, as a Jackson-mapped model. Both
 * fields start null, and each has a fluent setter that returns this, plus a getter and a setter.
 * equals, hashCode and toString all cover exactly these two fields.
 */
package com.torrotra.agent.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Objects;

/**
 * A V3 DLP violation together with the signal whose definition it was found in.
 */

@Schema(description = "A V3 DLP violation together with the signal whose definition it was found in.")
public class V3DLPViolationSignal {
  @JsonProperty("violation")
  private V3DLPViolation violation = null;

  @JsonProperty("signal")
  private V1DLPSignal signal = null;

  /**
   * Returns this so both fields can be set in one chain, e.g. new
   * V3DLPViolationSignal().violation(v).signal(s).
   */
  public V3DLPViolationSignal violation(V3DLPViolation violation) {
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

  public V3DLPViolationSignal signal(V1DLPSignal signal) {
    this.signal = signal;
    return this;
  }

  @Schema(description = "")
  public V1DLPSignal getSignal() {
    return signal;
  }

  public void setSignal(V1DLPSignal signal) {
    this.signal = signal;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // Because the classes must match exactly, a subclass instance never equals an instance of this
    // class.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    V3DLPViolationSignal v3DLPViolationSignal = (V3DLPViolationSignal) o;
    // Both fields must match, and null equals null through Objects.equals.
    return Objects.equals(this.violation, v3DLPViolationSignal.violation) &&
        Objects.equals(this.signal, v3DLPViolationSignal.signal);
  }

  @Override
  public int hashCode() {
    // Uses the same fields as equals, so equal objects hash alike.
    return Objects.hash(violation, signal);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class V3DLPViolationSignal {\n");

    sb.append("    violation: ").append(toIndentedString(violation)).append("\n");
    sb.append("    signal: ").append(toIndentedString(signal)).append("\n");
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
    // Shifts the lines after the first four spaces to the right, so the body of a nested object
    // sits under its key.
    return o.toString().replace("\n", "\n    ");
  }
}
