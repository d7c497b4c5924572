/*
 * Identifies a dictionary by id, name and version, three nullable strings that Jackson maps from
 * keys of the same names. The chaining methods each store one field and return this, and the plain
 * setters store without returning. Equality and hashing use all three fields, so a dictionary's
 * metadata matches another only when id, name and version all agree.
 */
package com.torrotra.agent.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Objects;

/**
 * A dictionary a V3 text match rule looks words up in.
 */

@Schema(description = "A dictionary a V3 text match rule looks words up in.")
public class V3DLPDictionaryMeta {
  @JsonProperty("dictId")
  private String dictId = null;

  @JsonProperty("name")
  private String name = null;

  /**
   * Kept as text and never parsed, so "2" and "2.0" are distinct versions.
   */
  @JsonProperty("version")
  private String version = null;

  /**
   * A full entry can be built in one chain, as in new
   * V3DLPDictionaryMeta().dictId("d1").name("n").version("1").
   */
  public V3DLPDictionaryMeta dictId(String dictId) {
    this.dictId = dictId;
    return this;
  }

  @Schema(description = "Id of the dictionary.")
  public String getDictId() {
    return dictId;
  }

  public void setDictId(String dictId) {
    this.dictId = dictId;
  }

  public V3DLPDictionaryMeta name(String name) {
    this.name = name;
    return this;
  }

  @Schema(description = "Name of the dictionary.")
  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public V3DLPDictionaryMeta version(String version) {
    this.version = version;
    return this;
  }

  @Schema(description = "Version of the dictionary.")
  public String getVersion() {
    return version;
  }

  public void setVersion(String version) {
    this.version = version;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    V3DLPDictionaryMeta v3DLPDictionaryMeta = (V3DLPDictionaryMeta) o;
    // Including version means the same dictId at versions "1" and "2" gives two unequal objects,
    // and so two entries in a hash set.
    return Objects.equals(this.dictId, v3DLPDictionaryMeta.dictId) &&
        Objects.equals(this.name, v3DLPDictionaryMeta.name) &&
        Objects.equals(this.version, v3DLPDictionaryMeta.version);
  }

  @Override
  public int hashCode() {
    // Hashes the same three fields as equals, so equal entries always hash alike.
    return Objects.hash(dictId, name, version);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class V3DLPDictionaryMeta {\n");

    sb.append("    dictId: ").append(toIndentedString(dictId)).append("\n");
    sb.append("    name: ").append(toIndentedString(name)).append("\n");
    sb.append("    version: ").append(toIndentedString(version)).append("\n");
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
    // Strings without newlines pass through unchanged, so a plain name prints as is.
    return o.toString().replace("\n", "\n    ");
  }
}
