/*
 * Describes a message to send: a format, the message body and an optional list of attachments,
 * with Jackson mapping the keys "format", "message" and "attachments". The nested FormatEnum
 * writes each constant as its text value and reads text back through fromValue. All three fields
 * start null, the chaining methods return this, and equality, hashing and toString cover every
 * field.
 */
package com.torrotra.agent.api.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonValue;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;
import java.util.Objects;

/**
 * A V2 message to send, as text or MessageML, with the attachments already uploaded.
 */

@Schema(description = "A message to send.")
public class V2MessageSubmission {
  /**
   * Gets or Sets format
   */
  public enum FormatEnum {
    /**
     * Each constant's text value equals its name, and that text is what goes into and comes out of
     * JSON.
     */
    TEXT("TEXT"),
    MESSAGEML("MESSAGEML");

    private String value;

    FormatEnum(String value) {
      this.value = value;
    }

    @JsonValue
    public String getValue() {
      return value;
    }

    @Override
    public String toString() {
      return String.valueOf(value);
    }

    /**
     * Unknown text gives null rather than an error.
     */
    @JsonCreator
    public static FormatEnum fromValue(String input) {
      // Matching is exact and case-sensitive: "TEXT" gives TEXT, while "text" or a null input
      // gives null, because value.equals(null) is false.
      for (FormatEnum b : FormatEnum.values()) {
        if (b.value.equals(input)) {
          return b;
        }
      }
      return null;
    }
  }

  /**
   * May stay null, either because it was never set or because fromValue met text it does not know.
   */
  @JsonProperty("format")
  private FormatEnum format = null;

  @JsonProperty("message")
  private String message = null;

  @JsonProperty("attachments")
  private List<AttachmentInfo> attachments = null;

  /**
   * Stores the enum as given, including null, and returns this for chaining.
   */
  public V2MessageSubmission format(FormatEnum format) {
    this.format = format;
    return this;
  }

  @Schema(description = "")
  public FormatEnum getFormat() {
    return format;
  }

  public void setFormat(FormatEnum format) {
    this.format = format;
  }

  public V2MessageSubmission message(String message) {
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

  public V2MessageSubmission attachments(List<AttachmentInfo> attachments) {
    this.attachments = attachments;
    return this;
  }

  @Schema(description = "")
  public List<AttachmentInfo> getAttachments() {
    return attachments;
  }

  public void setAttachments(List<AttachmentInfo> attachments) {
    this.attachments = attachments;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    V2MessageSubmission v2MessageSubmission = (V2MessageSubmission) o;
    // Enum constants compare by identity through equals, so only the same constant matches; null
    // matches only null.
    return Objects.equals(this.format, v2MessageSubmission.format) &&
        Objects.equals(this.message, v2MessageSubmission.message) &&
        Objects.equals(this.attachments, v2MessageSubmission.attachments);
  }

  @Override
  public int hashCode() {
    return Objects.hash(format, message, attachments);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class V2MessageSubmission {\n");

    // toIndentedString turns the format into its plain value through the enum's toString, so it
    // prints as TEXT, not as a nested class block.
    sb.append("    format: ").append(toIndentedString(format)).append("\n");
    sb.append("    message: ").append(toIndentedString(message)).append("\n");
    sb.append("    attachments: ").append(toIndentedString(attachments)).append("\n");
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
