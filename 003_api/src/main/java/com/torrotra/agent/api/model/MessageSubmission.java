/*
 * Holds one outgoing message body and the format it is written in, as a Jackson-mapped bean whose
 * fluent methods and setters write the same two fields. The nested enum maps format strings to
 * constants in both directions: getValue supplies the JSON string when writing, and fromValue
 * turns a JSON string back into a constant when reading. Equality, hashing and the printed form
 * all cover both fields, so two submissions with equal format and equal text compare equal.
 */
package com.torrotra.agent.api.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonValue;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Objects;

/**
 * A V1 message to send, as text or MessageML.
 */

@Schema(description = "A message to send.")
public class MessageSubmission {
  /**
   * Gets or Sets format
   */
  public enum FormatEnum {
    TEXT("TEXT"),
    MESSAGEML("MESSAGEML");

    /**
     * The exact JSON string for this constant. fromValue matches it case-sensitively, so "text"
     * finds no constant.
     */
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
      // Scans both constants in order. A null input matches none of them, because equals on a
      // non-null string returns false for null, so it also ends in null.
      for (FormatEnum b : FormatEnum.values()) {
        if (b.value.equals(input)) {
          return b;
        }
      }
      return null;
    }
  }

  /**
   * Stays null when the JSON has no "format" key, and also when fromValue finds no matching
   * constant.
   */
  @JsonProperty("format")
  private FormatEnum format = null;

  @JsonProperty("message")
  private String message = null;

  /**
   * Returns this so calls chain, for example new
   * MessageSubmission().format(FormatEnum.TEXT).message("hi").
   */
  public MessageSubmission format(FormatEnum format) {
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

  public MessageSubmission message(String message) {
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


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    MessageSubmission messageSubmission = (MessageSubmission) o;
    return Objects.equals(this.format, messageSubmission.format) &&
        Objects.equals(this.message, messageSubmission.message);
  }

  @Override
  public int hashCode() {
    // Uses the same two fields as equals, so equal submissions get equal hash codes.
    return Objects.hash(format, message);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class MessageSubmission {\n");

    sb.append("    format: ").append(toIndentedString(format)).append("\n");
    sb.append("    message: ").append(toIndentedString(message)).append("\n");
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
    // For a value whose text is "a\nb", this gives "a\n    b", so the second line sits under the
    // field label.
    return o.toString().replace("\n", "\n    ");
  }
}
