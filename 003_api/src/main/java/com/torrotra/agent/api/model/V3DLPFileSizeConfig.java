/*
 * Holds the megabyte size limit of a file size rule as a mutable bean that Jackson maps to and
 * from JSON under the key sizeLimit. It offers a chaining setter, and its equals, hashCode and
 * toString are based on that one field.
 */
package com.torrotra.agent.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Objects;

/**
 * File size rule config: files larger than the limit match.
 */

@Schema(description = "File size rule config.")
public class V3DLPFileSizeConfig {
  /**
   * In megabytes.
   */
  @JsonProperty("sizeLimit")
  private Integer sizeLimit = null;

  /**
   * Stores the value as given, null included, and returns this so calls can be chained; for
   * example, new V3DLPFileSizeConfig().sizeLimit(10) sets a 10 MB limit.
   */
  public V3DLPFileSizeConfig sizeLimit(Integer sizeLimit) {
    this.sizeLimit = sizeLimit;
    return this;
  }

  @Schema(description = "Largest allowed file size, in megabytes.")
  public Integer getSizeLimit() {
    return sizeLimit;
  }

  public void setSizeLimit(Integer sizeLimit) {
    this.sizeLimit = sizeLimit;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // Comparing exact classes rather than using instanceof means an instance of a subclass never
    // equals an instance of this class.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    V3DLPFileSizeConfig v3DLPFileSizeConfig = (V3DLPFileSizeConfig) o;
    return Objects.equals(this.sizeLimit, v3DLPFileSizeConfig.sizeLimit);
  }

  @Override
  public int hashCode() {
    return Objects.hash(sizeLimit);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class V3DLPFileSizeConfig {\n");

    sb.append("    sizeLimit: ").append(toIndentedString(sizeLimit)).append("\n");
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
    // For a nested value whose text is "a\nb", this returns "a\n    b".
    return o.toString().replace("\n", "\n    ");
  }
}
