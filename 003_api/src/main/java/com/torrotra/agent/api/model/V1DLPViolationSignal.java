/*
 * Pairs one violation with the signal it was found in, as Jackson maps the keys "violation" and
 * "signal" onto two fields that both start null. The fluent methods set a field and return this,
 * so new V1DLPViolationSignal().violation(v).signal(s) builds a full pair. Equality and hashing
 * use the parts' own equals and hashCode, and toString nests their output.
 */
package com.torrotra.agent.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Objects;

/**
 * A DLP violation together with the signal whose definition it was found in.
 */

@Schema(description = "A DLP violation together with the signal whose definition it was found in.")
public class V1DLPViolationSignal {
  @JsonProperty("violation")
  private V1DLPViolation violation = null;

  @JsonProperty("signal")
  private V1DLPSignal signal = null;

  public V1DLPViolationSignal violation(V1DLPViolation violation) {
    this.violation = violation;
    return this;
  }

  @Schema(description = "")
  public V1DLPViolation getViolation() {
    return violation;
  }

  public void setViolation(V1DLPViolation violation) {
    this.violation = violation;
  }

  /**
   * Stores the reference given, and null is accepted, which leaves the pair without a signal.
   */
  public V1DLPViolationSignal signal(V1DLPSignal signal) {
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
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    V1DLPViolationSignal v1DLPViolationSignal = (V1DLPViolationSignal) o;
    // Objects.equals lets either part be null, so two pairs whose signals are both null and whose
    // violations are equal count as equal.
    return Objects.equals(this.violation, v1DLPViolationSignal.violation) &&
        Objects.equals(this.signal, v1DLPViolationSignal.signal);
  }

  @Override
  public int hashCode() {
    return Objects.hash(violation, signal);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class V1DLPViolationSignal {\n");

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
    // Puts four spaces after each line break, so a violation's multi-line toString lines up under
    // the "violation:" label.
    return o.toString().replace("\n", "\n    ");
  }
}
