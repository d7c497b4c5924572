/*
 * Reports what happened to one imported message. It carries the new message's id, the id of the
 * system the message came from, the message's id in that system, and a diagnostic that is set only
 * on failure. It is a Jackson bean with a getter, setter and chaining method per field, and
 * equals, hashCode and toString cover all four fields.
 */
package com.torrotra.agent.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Objects;

/**
 * The outcome of importing one message.
 */

@Schema(description = "The outcome of importing one message.")
public class V4ImportResponse {
  /**
   * Per its schema description this stays null when the import failed, so a caller can test it
   * together with diagnostic to tell success from failure.
   */
  @JsonProperty("messageId")
  private String messageId = null;

  @JsonProperty("originatingSystemId")
  private String originatingSystemId = null;

  @JsonProperty("originalMessageId")
  private String originalMessageId = null;

  /**
   * Set only when the import failed.
   */
  @JsonProperty("diagnostic")
  private String diagnostic = null;

  public V4ImportResponse messageId(String messageId) {
    this.messageId = messageId;
    return this;
  }

  @Schema(description = "Id of the message created by the import; absent when it failed.")
  public String getMessageId() {
    return messageId;
  }

  public void setMessageId(String messageId) {
    this.messageId = messageId;
  }

  /**
   * Chaining setter: stores the value as setOriginatingSystemId does and returns this, as in new
   * V4ImportResponse().originatingSystemId(s).originalMessageId(m).
   */
  public V4ImportResponse originatingSystemId(String originatingSystemId) {
    this.originatingSystemId = originatingSystemId;
    return this;
  }

  @Schema(description = "Id of the system the message came from.")
  public String getOriginatingSystemId() {
    return originatingSystemId;
  }

  public void setOriginatingSystemId(String originatingSystemId) {
    this.originatingSystemId = originatingSystemId;
  }

  public V4ImportResponse originalMessageId(String originalMessageId) {
    this.originalMessageId = originalMessageId;
    return this;
  }

  @Schema(description = "Id the message had in that system.")
  public String getOriginalMessageId() {
    return originalMessageId;
  }

  public void setOriginalMessageId(String originalMessageId) {
    this.originalMessageId = originalMessageId;
  }

  public V4ImportResponse diagnostic(String diagnostic) {
    this.diagnostic = diagnostic;
    return this;
  }

  @Schema(description = "Why the import of this message failed.")
  public String getDiagnostic() {
    return diagnostic;
  }

  public void setDiagnostic(String diagnostic) {
    this.diagnostic = diagnostic;
  }


  /**
   * Equal only to an object of exactly this class with all four fields equal by Objects.equals,
   * nulls matching nulls, so two failed results with the same source ids and diagnostic are equal.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    V4ImportResponse v4ImportResponse = (V4ImportResponse) o;
    return Objects.equals(this.messageId, v4ImportResponse.messageId) &&
        Objects.equals(this.originatingSystemId, v4ImportResponse.originatingSystemId) &&
        Objects.equals(this.originalMessageId, v4ImportResponse.originalMessageId) &&
        Objects.equals(this.diagnostic, v4ImportResponse.diagnostic);
  }

  /**
   * Hashes the same four fields, which keeps it consistent with equals.
   */
  @Override
  public int hashCode() {
    return Objects.hash(messageId, originatingSystemId, originalMessageId, diagnostic);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class V4ImportResponse {\n");

    sb.append("    messageId: ").append(toIndentedString(messageId)).append("\n");
    sb.append("    originatingSystemId: ").append(toIndentedString(originatingSystemId)).append("\n");
    sb.append("    originalMessageId: ").append(toIndentedString(originalMessageId)).append("\n");
    sb.append("    diagnostic: ").append(toIndentedString(diagnostic)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String toIndentedString(Object o) {
    // A null field, such as messageId on a failed import, prints as null rather than throwing.
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }
}
