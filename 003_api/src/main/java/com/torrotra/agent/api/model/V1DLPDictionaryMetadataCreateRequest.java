/*
 * Forms the body of a call that creates a DLP dictionary: a name and a type, both marked required
 * in the schema. Neither is checked here, so either can be left null or empty. Values can be set
 * by chaining, for example new V1DLPDictionaryMetadataCreateRequest().name("n").type("t"), or
 * through the setters.
 */
package com.torrotra.agent.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Objects;

/**
 * The body of a call that creates a DLP dictionary.
 */

@Schema(description = "The body of a call that creates a DLP dictionary.")
public class V1DLPDictionaryMetadataCreateRequest {
  @JsonProperty("name")
  private String name = null;

  /**
   * A free string, the same kind of value as the type on V1DLPDictionaryMetadata. Nothing here
   * checks it.
   */
  @JsonProperty("type")
  private String type = null;

  public V1DLPDictionaryMetadataCreateRequest name(String name) {
    this.name = name;
    return this;
  }

  /**
   * Required only in the schema, so a request built without a name still serializes, with name
   * written as null.
   */
  @Schema(required = true, description = "Name of the dictionary.")
  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public V1DLPDictionaryMetadataCreateRequest type(String type) {
    this.type = type;
    return this;
  }

  @Schema(required = true, description = "Type of the dictionary.")
  public String getType() {
    return type;
  }

  public void setType(String type) {
    this.type = type;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    V1DLPDictionaryMetadataCreateRequest v1DLPDictionaryMetadataCreateRequest = (V1DLPDictionaryMetadataCreateRequest) o;
    // Two requests are equal when name and type both match exactly, with case counting and two
    // nulls counting as a match.
    return Objects.equals(this.name, v1DLPDictionaryMetadataCreateRequest.name) &&
        Objects.equals(this.type, v1DLPDictionaryMetadataCreateRequest.type);
  }

  @Override
  public int hashCode() {
    // Hashes the same two fields that equals compares.
    return Objects.hash(name, type);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class V1DLPDictionaryMetadataCreateRequest {\n");

    // Prints the values as stored, with null shown as the word null.
    sb.append("    name: ").append(toIndentedString(name)).append("\n");
    sb.append("    type: ").append(toIndentedString(type)).append("\n");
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
