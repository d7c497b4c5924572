/*
 * Jackson-mapped bean for an attachment's id, name and size in bytes. It has chainable setters,
 * plain getters and setters, value equality over all three fields and a multi-line toString.
 */
package com.torrotra.agent.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Objects;

/**
 * A file attached to a V2 message.
 */

@Schema(description = "A file attached to a V2 message.")
public class AttachmentInfo {
  @JsonProperty("id")
  private String id = null;

  @JsonProperty("name")
  private String name = null;

  /**
   * Size in bytes.
   */
  @JsonProperty("size")
  private Long size = null;

  /**
   * Chainable: new AttachmentInfo().id("f").size(12L) sets two fields and returns the same object.
   */
  public AttachmentInfo id(String id) {
    this.id = id;
    return this;
  }

  @Schema(required = true, description = "The attachment ID.")
  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public AttachmentInfo name(String name) {
    this.name = name;
    return this;
  }

  @Schema(required = true, description = "The file name.")
  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public AttachmentInfo size(Long size) {
    this.size = size;
    return this;
  }

  /**
   * required=true only marks the property in the generated API schema; nothing here stops size, id
   * or name from being null.
   */
  @Schema(required = true, description = "Size in bytes.")
  public Long getSize() {
    return size;
  }

  public void setSize(Long size) {
    this.size = size;
  }


  /**
   * The getClass check makes a subclass instance unequal, and Objects.equals lets two null fields
   * match.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    AttachmentInfo attachmentInfo = (AttachmentInfo) o;
    return Objects.equals(this.id, attachmentInfo.id) &&
        Objects.equals(this.name, attachmentInfo.name) &&
        Objects.equals(this.size, attachmentInfo.size);
  }

  @Override
  public int hashCode() {
    return Objects.hash(id, name, size);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class AttachmentInfo {\n");

    sb.append("    id: ").append(toIndentedString(id)).append("\n");
    sb.append("    name: ").append(toIndentedString(name)).append("\n");
    sb.append("    size: ").append(toIndentedString(size)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String toIndentedString(Object o) {
    // Null prints as null; newlines inside other values are followed by four spaces to keep nested
    // output indented.
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }
}
