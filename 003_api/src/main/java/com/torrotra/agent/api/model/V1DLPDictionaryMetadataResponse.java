/*
 * Wraps a single V1DLPDictionaryMetadata under the JSON key "data", which Jackson reads and writes
 * through the annotated field. The chaining data method and setData both replace that one field,
 * and equals, hashCode and toString depend on it alone.
 */
package com.torrotra.agent.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Objects;

/**
 * The answer that carries the metadata of one DLP dictionary.
 */

@Schema(description = "The answer that carries the metadata of one DLP dictionary.")
public class V1DLPDictionaryMetadataResponse {
  @JsonProperty("data")
  private V1DLPDictionaryMetadata data = null;

  /**
   * Returns this so the call can be chained while building a response.
   */
  public V1DLPDictionaryMetadataResponse data(V1DLPDictionaryMetadata data) {
    this.data = data;
    return this;
  }

  @Schema(description = "")
  public V1DLPDictionaryMetadata getData() {
    return data;
  }

  public void setData(V1DLPDictionaryMetadata data) {
    this.data = data;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // Comparing getClass means an instance of a subclass never equals an instance of this class.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    V1DLPDictionaryMetadataResponse v1DLPDictionaryMetadataResponse = (V1DLPDictionaryMetadataResponse) o;
    return Objects.equals(this.data, v1DLPDictionaryMetadataResponse.data);
  }

  @Override
  public int hashCode() {
    // A response whose data is null hashes to 31, the same as every other response with null data.
    return Objects.hash(data);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class V1DLPDictionaryMetadataResponse {\n");

    sb.append("    data: ").append(toIndentedString(data)).append("\n");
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
    // Indents nested lines so a multi-line metadata toString sits under the data label; for
    // example "a\nb" becomes "a\n    b".
    return o.toString().replace("\n", "\n    ");
  }
}
