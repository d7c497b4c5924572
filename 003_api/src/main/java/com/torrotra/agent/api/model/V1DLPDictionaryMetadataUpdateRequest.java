/*
 * Holds the one field sent to rename a dictionary, serialized under the JSON key "name". The class
 * accepts and keeps null, so a new instance carries null until name or setName is called.
 */
package com.torrotra.agent.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Objects;

/**
 * The body of a call that renames a DLP dictionary.
 */

@Schema(description = "The body of a call that renames a DLP dictionary.")
public class V1DLPDictionaryMetadataUpdateRequest {
  @JsonProperty("name")
  private String name = null;

  /**
   * Chaining form of setName; assigns and returns this.
   */
  public V1DLPDictionaryMetadataUpdateRequest name(String name) {
    this.name = name;
    return this;
  }

  @Schema(required = true, description = "New name of the dictionary.")
  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    V1DLPDictionaryMetadataUpdateRequest v1DLPDictionaryMetadataUpdateRequest = (V1DLPDictionaryMetadataUpdateRequest) o;
    // Two requests are equal when their names match by content, including when both are null.
    return Objects.equals(this.name, v1DLPDictionaryMetadataUpdateRequest.name);
  }

  @Override
  public int hashCode() {
    return Objects.hash(name);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class V1DLPDictionaryMetadataUpdateRequest {\n");

    sb.append("    name: ").append(toIndentedString(name)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String toIndentedString(Object o) {
    // A null name prints as the text "null" instead of throwing, so toString works on a new, empty
    // request.
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }
}
