/*
 * Holds one key and value pair, used as an element of the keyword lists in the room created and
 * room updated messages. Both strings are nullable fields that Jackson reads from "key" and
 * "value". equals and hashCode use both, so two tags with the same key but different values are
 * distinct, and that in turn decides whether two keyword lists compare equal.
 */
package com.torrotra.agent.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Objects;

/**
 * A keyword of a room: a key and its value.
 */

@Schema(description = "A keyword of a room: a key and its value.")
public class RoomTag {
  @JsonProperty("key")
  private String key = null;

  @JsonProperty("value")
  private String value = null;

  public RoomTag key(String key) {
    this.key = key;
    return this;
  }

  /**
   * Required is stated only in the schema. A RoomTag built in code can still hold a null key or
   * value.
   */
  @Schema(required = true, description = "The key.")
  public String getKey() {
    return key;
  }

  public void setKey(String key) {
    this.key = key;
  }

  public RoomTag value(String value) {
    this.value = value;
    return this;
  }

  @Schema(required = true, description = "The value.")
  public String getValue() {
    return value;
  }

  public void setValue(String value) {
    this.value = value;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    RoomTag roomTag = (RoomTag) o;
    // List equality in the room messages goes element by element through this method, so both the
    // order and the content of tags matter there.
    return Objects.equals(this.key, roomTag.key) &&
        Objects.equals(this.value, roomTag.value);
  }

  @Override
  public int hashCode() {
    // Same two fields as equals, so a tag keeps its hash only while neither string is changed.
    return Objects.hash(key, value);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class RoomTag {\n");

    sb.append("    key: ").append(toIndentedString(key)).append("\n");
    sb.append("    value: ").append(toIndentedString(value)).append("\n");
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
