/*
 * Holds one file attached to an imported message as a name and Base64 text; it is a Jackson bean
 * whose equals, hashCode and toString use both fields.
 */
package com.torrotra.agent.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Objects;

/**
 * A file that comes with an imported message.
 */

@Schema(description = "A file that comes with an imported message.")
public class V4ImportedMessageAttachment {
  @JsonProperty("filename")
  private String filename = null;

  /**
   * The file, Base64 encoded.
   */
  @JsonProperty("content")
  private String content = null;

  /**
   * Chaining setter that stores the name and returns this, so it can be followed by content(...).
   */
  public V4ImportedMessageAttachment filename(String filename) {
    this.filename = filename;
    return this;
  }

  @Schema(description = "Name of the file.")
  public String getFilename() {
    return filename;
  }

  public void setFilename(String filename) {
    this.filename = filename;
  }

  /**
   * Takes the text as given; no code in this class checks or decodes the Base64.
   */
  public V4ImportedMessageAttachment content(String content) {
    this.content = content;
    return this;
  }

  @Schema(description = "The file, Base64 encoded.")
  public String getContent() {
    return content;
  }

  public void setContent(String content) {
    this.content = content;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    // Compares the content strings in full, so two attachments with the same name but different
    // data are unequal.
    V4ImportedMessageAttachment v4ImportedMessageAttachment = (V4ImportedMessageAttachment) o;
    return Objects.equals(this.filename, v4ImportedMessageAttachment.filename) &&
        Objects.equals(this.content, v4ImportedMessageAttachment.content);
  }

  @Override
  public int hashCode() {
    return Objects.hash(filename, content);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class V4ImportedMessageAttachment {\n");

    sb.append("    filename: ").append(toIndentedString(filename)).append("\n");
    // Appends the whole Base64 content, so a large file makes this string very long.
    sb.append("    content: ").append(toIndentedString(content)).append("\n");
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
