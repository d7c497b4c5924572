/*
 * Names one preview image by an id and a dimension, both plain strings read from the JSON keys id
 * and dimension. Equality and hashing use both fields, so two entries with the same id but
 * different dimensions are distinct.
 */
package com.torrotra.agent.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Objects;

/**
 * One preview image of an attachment.
 */

@Schema(description = "One preview image of an attachment.")
public class V4ThumbnailInfo {
  @JsonProperty("id")
  private String id = null;

  /**
   * Kept as text and never parsed here, so any format the source sends passes through unchanged.
   */
  @JsonProperty("dimension")
  private String dimension = null;

  public V4ThumbnailInfo id(String id) {
    this.id = id;
    return this;
  }

  @Schema(description = "Id of the image file.")
  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  /**
   * Returns this, so id and dimension can be set in one chained expression.
   */
  public V4ThumbnailInfo dimension(String dimension) {
    this.dimension = dimension;
    return this;
  }

  @Schema(description = "Size of the image.")
  public String getDimension() {
    return dimension;
  }

  public void setDimension(String dimension) {
    this.dimension = dimension;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    V4ThumbnailInfo v4ThumbnailInfo = (V4ThumbnailInfo) o;
    return Objects.equals(this.id, v4ThumbnailInfo.id) &&
        Objects.equals(this.dimension, v4ThumbnailInfo.dimension);
  }

  @Override
  public int hashCode() {
    // Two null fields hash to 31 * (31 + 0) + 0 = 961, the value every empty instance shares.
    return Objects.hash(id, dimension);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class V4ThumbnailInfo {\n");

    sb.append("    id: ").append(toIndentedString(id)).append("\n");
    sb.append("    dimension: ").append(toIndentedString(dimension)).append("\n");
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
