/*
 * Reports the outcome of importing one message in a mutable JSON bean: messageId for the message
 * the import created and diagnostic for a failure reason. Chainable methods or setters fill the
 * fields, and nothing here checks one against the other, so both or neither may be set. equals,
 * hashCode and toString use both fields.
 */
package com.torrotra.agent.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Objects;

/**
 * The outcome of importing one V1 message.
 */

@Schema(description = "The outcome of importing one message.")
public class ImportResponse {
  @JsonProperty("messageId")
  private String messageId = null;

  /**
   * Set only when the import failed.
   */
  @JsonProperty("diagnostic")
  private String diagnostic = null;

  /**
   * Sets the id and returns this same instance for chaining.
   */
  public ImportResponse messageId(String messageId) {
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

  public ImportResponse diagnostic(String diagnostic) {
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


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // Any other runtime class, a subclass included, is unequal.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    ImportResponse importResponse = (ImportResponse) o;
    // A pair of nulls counts as a match, so a response with neither field set equals another such
    // response.
    return Objects.equals(this.messageId, importResponse.messageId) &&
        Objects.equals(this.diagnostic, importResponse.diagnostic);
  }

  @Override
  public int hashCode() {
    return Objects.hash(messageId, diagnostic);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class ImportResponse {\n");

    sb.append("    messageId: ").append(toIndentedString(messageId)).append("\n");
    sb.append("    diagnostic: ").append(toIndentedString(diagnostic)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String toIndentedString(Object o) {
    // An unset field prints as null instead of throwing.
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }
}
