/*
 * Pairs a V1DLPViolation with the V4Message it was found in, plus a diagnostic string, under the
 * JSON keys "violation", "message" and "diagnostic". Each field starts null and can be set by a
 * chaining method or a setter. equals and hashCode rely on the nested objects' own equals and
 * hashCode, so their meaning depends on those types.
 */
package com.torrotra.agent.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Objects;

/**
 * A DLP violation together with the message it was found in.
 */

@Schema(description = "A DLP violation together with the message it was found in.")
public class V1DLPViolationMessage {
  @JsonProperty("violation")
  private V1DLPViolation violation = null;

  /**
   * Any of the three fields may be null on its own; the class accepts every combination.
   */
  @JsonProperty("message")
  private V4Message message = null;

  /**
   * Set when the message could not be read.
   */
  @JsonProperty("diagnostic")
  private String diagnostic = null;

  public V1DLPViolationMessage violation(V1DLPViolation violation) {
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
   * Returns this, so violation, message and diagnostic can be set in one chain.
   */
  public V1DLPViolationMessage message(V4Message message) {
    this.message = message;
    return this;
  }

  @Schema(description = "")
  public V4Message getMessage() {
    return message;
  }

  public void setMessage(V4Message message) {
    this.message = message;
  }

  public V1DLPViolationMessage diagnostic(String diagnostic) {
    this.diagnostic = diagnostic;
    return this;
  }

  @Schema(description = "Why the message could not be read.")
  public String getDiagnostic() {
    return diagnostic;
  }

  public void setDiagnostic(String diagnostic) {
    this.diagnostic = diagnostic;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    V1DLPViolationMessage v1DLPViolationMessage = (V1DLPViolationMessage) o;
    // Compares the nested violation and message with their own equals methods, then the diagnostic
    // strings.
    return Objects.equals(this.violation, v1DLPViolationMessage.violation) &&
        Objects.equals(this.message, v1DLPViolationMessage.message) &&
        Objects.equals(this.diagnostic, v1DLPViolationMessage.diagnostic);
  }

  @Override
  public int hashCode() {
    // Hashes the same three fields equals compares, so equal pairs hash alike.
    return Objects.hash(violation, message, diagnostic);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class V1DLPViolationMessage {\n");

    // Nested objects print through their own toString, with each inner line indented four more
    // spaces.
    sb.append("    violation: ").append(toIndentedString(violation)).append("\n");
    sb.append("    message: ").append(toIndentedString(message)).append("\n");
    sb.append("    diagnostic: ").append(toIndentedString(diagnostic)).append("\n");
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
