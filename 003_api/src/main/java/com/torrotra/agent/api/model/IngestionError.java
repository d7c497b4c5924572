/*
 * Holds the body of an error answer for a message that was not ingested: a numeric code and a
 * message as in Error, plus an ingestion status text, in a mutable JSON bean. It does not extend
 * Error. Chainable methods or setters set the three fields, and all three feed equals, hashCode
 * and toString.
 */
package com.torrotra.agent.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Objects;

/**
 * The body of an error answer to a message that the pod refused to ingest.
 */

@Schema(description = "The body of an error answer to a message that could not be ingested.")
public class IngestionError {
  /**
   * Boxed so that an unset code stays null rather than reading as zero.
   */
  @JsonProperty("code")
  private Integer code = null;

  @JsonProperty("message")
  private String message = null;

  /**
   * Plain text; this class checks no set of allowed values.
   */
  @JsonProperty("ingestionStatus")
  private String ingestionStatus = null;

  /**
   * Sets the code and returns this instance, so calls can chain.
   */
  public IngestionError code(Integer code) {
    this.code = code;
    return this;
  }

  @Schema(description = "")
  public Integer getCode() {
    return code;
  }

  public void setCode(Integer code) {
    this.code = code;
  }

  public IngestionError message(String message) {
    this.message = message;
    return this;
  }

  @Schema(description = "")
  public String getMessage() {
    return message;
  }

  public void setMessage(String message) {
    this.message = message;
  }

  public IngestionError ingestionStatus(String ingestionStatus) {
    this.ingestionStatus = ingestionStatus;
    return this;
  }

  @Schema(description = "")
  public String getIngestionStatus() {
    return ingestionStatus;
  }

  public void setIngestionStatus(String ingestionStatus) {
    this.ingestionStatus = ingestionStatus;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // Because getClass must match, an IngestionError never equals an Error, even with the same
    // code and message.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    IngestionError ingestionError = (IngestionError) o;
    // Fields are compared with Objects.equals, so a null in both objects counts as a match.
    return Objects.equals(this.code, ingestionError.code) &&
        Objects.equals(this.message, ingestionError.message) &&
        Objects.equals(this.ingestionStatus, ingestionError.ingestionStatus);
  }

  @Override
  public int hashCode() {
    return Objects.hash(code, message, ingestionStatus);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class IngestionError {\n");

    sb.append("    code: ").append(toIndentedString(code)).append("\n");
    sb.append("    message: ").append(toIndentedString(message)).append("\n");
    sb.append("    ingestionStatus: ").append(toIndentedString(ingestionStatus)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String toIndentedString(Object o) {
    // A null field prints as null; other values get four spaces after each newline.
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }
}
