/*
 * Describes a DLP dictionary apart from its word list, as JSON mapped by Jackson. It holds a
 * nested V1DLPDictionaryRef, a type string, the creator's id, and the creation and last-update
 * times in milliseconds since the epoch. All five fields start as null and are independent;
 * nothing checks that the last update comes after creation. Equality, hashing and the debug text
 * cover all five fields, and the nested reference takes part through its own methods.
 */
package com.torrotra.agent.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Objects;

/**
 * What is known about a DLP dictionary besides its words.
 */

@Schema(description = "What is known about a DLP dictionary besides its words.")
public class V1DLPDictionaryMetadata {
  /**
   * Keeps the reference object it is given, not a copy, and compares and prints through
   * V1DLPDictionaryRef's own methods.
   */
  @JsonProperty("dictRef")
  private V1DLPDictionaryRef dictRef = null;

  /**
   * A free string. Nothing here restricts it to known dictionary types.
   */
  @JsonProperty("type")
  private String type = null;

  /**
   * A string id, unlike the Long user ids used on message events.
   */
  @JsonProperty("creatorId")
  private String creatorId = null;

  /**
   * Milliseconds since the epoch.
   */
  @JsonProperty("creationDate")
  private Long creationDate = null;

  /**
   * Milliseconds since the epoch.
   */
  @JsonProperty("lastUpdatedDate")
  private Long lastUpdatedDate = null;

  public V1DLPDictionaryMetadata dictRef(V1DLPDictionaryRef dictRef) {
    this.dictRef = dictRef;
    return this;
  }

  @Schema(description = "")
  public V1DLPDictionaryRef getDictRef() {
    return dictRef;
  }

  public void setDictRef(V1DLPDictionaryRef dictRef) {
    this.dictRef = dictRef;
  }

  public V1DLPDictionaryMetadata type(String type) {
    this.type = type;
    return this;
  }

  @Schema(description = "Type of the dictionary.")
  public String getType() {
    return type;
  }

  public void setType(String type) {
    this.type = type;
  }

  public V1DLPDictionaryMetadata creatorId(String creatorId) {
    this.creatorId = creatorId;
    return this;
  }

  @Schema(description = "Id of the user who created the dictionary.")
  public String getCreatorId() {
    return creatorId;
  }

  public void setCreatorId(String creatorId) {
    this.creatorId = creatorId;
  }

  /**
   * Both dates take boxed Long values, so null means the time is unknown rather than the epoch.
   */
  public V1DLPDictionaryMetadata creationDate(Long creationDate) {
    this.creationDate = creationDate;
    return this;
  }

  @Schema(description = "")
  public Long getCreationDate() {
    return creationDate;
  }

  public void setCreationDate(Long creationDate) {
    this.creationDate = creationDate;
  }

  /**
   * Set separately from creationDate. A caller updating a dictionary has to set this itself,
   * because nothing here derives it.
   */
  public V1DLPDictionaryMetadata lastUpdatedDate(Long lastUpdatedDate) {
    this.lastUpdatedDate = lastUpdatedDate;
    return this;
  }

  @Schema(description = "")
  public Long getLastUpdatedDate() {
    return lastUpdatedDate;
  }

  public void setLastUpdatedDate(Long lastUpdatedDate) {
    this.lastUpdatedDate = lastUpdatedDate;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    V1DLPDictionaryMetadata v1DLPDictionaryMetadata = (V1DLPDictionaryMetadata) o;
    // Equal only when all five fields match, with the nested reference compared through
    // V1DLPDictionaryRef.equals.
    return Objects.equals(this.dictRef, v1DLPDictionaryMetadata.dictRef) &&
        Objects.equals(this.type, v1DLPDictionaryMetadata.type) &&
        Objects.equals(this.creatorId, v1DLPDictionaryMetadata.creatorId) &&
        Objects.equals(this.creationDate, v1DLPDictionaryMetadata.creationDate) &&
        Objects.equals(this.lastUpdatedDate, v1DLPDictionaryMetadata.lastUpdatedDate);
  }

  @Override
  public int hashCode() {
    // Hashes the same five fields that equals compares, so two equal metadata objects hash alike.
    return Objects.hash(dictRef, type, creatorId, creationDate, lastUpdatedDate);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class V1DLPDictionaryMetadata {\n");

    // The nested reference prints its own block, and each of its lines after the first is shifted
    // four spaces.
    sb.append("    dictRef: ").append(toIndentedString(dictRef)).append("\n");
    sb.append("    type: ").append(toIndentedString(type)).append("\n");
    sb.append("    creatorId: ").append(toIndentedString(creatorId)).append("\n");
    sb.append("    creationDate: ").append(toIndentedString(creationDate)).append("\n");
    sb.append("    lastUpdatedDate: ").append(toIndentedString(lastUpdatedDate)).append("\n");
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
