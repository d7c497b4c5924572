/*
 * Pairs one violation with the message it was raised on, plus an optional shared message and a
 * diagnostic text, as a Jackson-mapped model with Swagger schema notes. Each field has a fluent
 * method that sets it and returns this for chaining, and also a plain getter and setter; all four
 * fields start null. equals, hashCode and toString each cover the same four fields, so two
 * instances built from equal values compare equal and hash alike.
 */
package com.torrotra.agent.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Objects;

/**
 * A V3 DLP violation together with the message it was found in.
 */

@Schema(description = "A V3 DLP violation together with the message it was found in.")
public class V3DLPViolationMessage {
  /**
   * The JSON key is fixed by the annotation, so renaming the Java field leaves the wire format
   * unchanged.
   */
  @JsonProperty("violation")
  private V3DLPViolation violation = null;

  @JsonProperty("message")
  private V4Message message = null;

  /**
   * The message the violating one shared, when it is a share.
   */
  @JsonProperty("sharedMessage")
  private V4Message sharedMessage = null;

  /**
   * Set when the message could not be read.
   */
  @JsonProperty("diagnostic")
  private String diagnostic = null;

  /**
   * Returns this so calls chain, e.g. new V3DLPViolationMessage().violation(v).message(m).
   */
  public V3DLPViolationMessage violation(V3DLPViolation violation) {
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

  public V3DLPViolationMessage message(V4Message message) {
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

  public V3DLPViolationMessage sharedMessage(V4Message sharedMessage) {
    this.sharedMessage = sharedMessage;
    return this;
  }

  @Schema(description = "")
  public V4Message getSharedMessage() {
    return sharedMessage;
  }

  public void setSharedMessage(V4Message sharedMessage) {
    this.sharedMessage = sharedMessage;
  }

  public V3DLPViolationMessage diagnostic(String diagnostic) {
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


  /**
   * Uses getClass rather than instanceof, so a subclass instance never equals an instance of this
   * class, even with equal fields.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    V3DLPViolationMessage v3DLPViolationMessage = (V3DLPViolationMessage) o;
    // Objects.equals treats two null fields as equal, so two freshly built instances compare
    // equal.
    return Objects.equals(this.violation, v3DLPViolationMessage.violation) &&
        Objects.equals(this.message, v3DLPViolationMessage.message) &&
        Objects.equals(this.sharedMessage, v3DLPViolationMessage.sharedMessage) &&
        Objects.equals(this.diagnostic, v3DLPViolationMessage.diagnostic);
  }

  @Override
  public int hashCode() {
    // Hashes the same four fields that equals compares, which keeps equal objects at equal hashes;
    // a field added to equals must be added here too.
    return Objects.hash(violation, message, sharedMessage, diagnostic);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class V3DLPViolationMessage {\n");

    // Nested values go through toIndentedString so that their own multi-line output stays indented
    // under this key.
    sb.append("    violation: ").append(toIndentedString(violation)).append("\n");
    sb.append("    message: ").append(toIndentedString(message)).append("\n");
    sb.append("    sharedMessage: ").append(toIndentedString(sharedMessage)).append("\n");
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
    // Indents every line after the first by four more spaces: nested text "class X {\n    a: 1\n}"
    // becomes "class X {\n        a: 1\n    }", which puts its closing brace under the key.
    return o.toString().replace("\n", "\n    ");
  }
}
