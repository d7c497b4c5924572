/*
 * Describes a file attached to a message, as a Jackson-mapped model: its id, name and size, and a
 * list of thumbnail images. Every field starts null, the image list included, and is set through
 * fluent methods that return this, or through plain setters. equals, hashCode and toString all
 * cover the four fields, and the image list is compared by content in order.
 */
package com.torrotra.agent.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;
import java.util.Objects;

/**
 * A file attached to a V4 message, with its preview images.
 */

@Schema(description = "A file attached to a V4 message.")
public class V4AttachmentInfo {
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
   * Unlike the page responses, this list starts null, so callers must check it before iterating or
   * adding.
   */
  @JsonProperty("images")
  private List<V4ThumbnailInfo> images = null;

  public V4AttachmentInfo id(String id) {
    this.id = id;
    return this;
  }

  /**
   * Required only in the schema; nothing here rejects a null id.
   */
  @Schema(required = true, description = "Id of the attachment.")
  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public V4AttachmentInfo name(String name) {
    this.name = name;
    return this;
  }

  @Schema(required = true, description = "File name.")
  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  /**
   * Takes a Long, so an int literal does not box to it; the call needs an L suffix, e.g.
   * size(2048L).
   */
  public V4AttachmentInfo size(Long size) {
    this.size = size;
    return this;
  }

  /**
   * Boxed, so an unset size stays null rather than 0, and unboxing that null into a long throws
   * NullPointerException.
   */
  @Schema(required = true, description = "Size in bytes.")
  public Long getSize() {
    return size;
  }

  public void setSize(Long size) {
    this.size = size;
  }

  /**
   * Stores the caller's list reference, not a copy.
   */
  public V4AttachmentInfo images(List<V4ThumbnailInfo> images) {
    this.images = images;
    return this;
  }

  @Schema(description = "Preview images of the file.")
  public List<V4ThumbnailInfo> getImages() {
    return images;
  }

  public void setImages(List<V4ThumbnailInfo> images) {
    this.images = images;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    V4AttachmentInfo v4AttachmentInfo = (V4AttachmentInfo) o;
    // Size is compared by value through Long.equals, so two separately boxed 2048L values still
    // match.
    return Objects.equals(this.id, v4AttachmentInfo.id) &&
        Objects.equals(this.name, v4AttachmentInfo.name) &&
        Objects.equals(this.size, v4AttachmentInfo.size) &&
        Objects.equals(this.images, v4AttachmentInfo.images);
  }

  @Override
  public int hashCode() {
    return Objects.hash(id, name, size, images);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class V4AttachmentInfo {\n");

    sb.append("    id: ").append(toIndentedString(id)).append("\n");
    sb.append("    name: ").append(toIndentedString(name)).append("\n");
    // A null size prints as null, not 0.
    sb.append("    size: ").append(toIndentedString(size)).append("\n");
    sb.append("    images: ").append(toIndentedString(images)).append("\n");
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
