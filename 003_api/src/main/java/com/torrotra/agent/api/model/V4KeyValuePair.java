/*
 * Holds one key with its string value as a Jackson bean; either part may be null, and equals,
 * hashCode and toString use both.
 */
package com.torrotra.agent.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Objects;

/**
 * A key and its value.
 */

@Schema(description = "A key and its value.")
public class V4KeyValuePair {
  @JsonProperty("key")
  private String key = null;

  @JsonProperty("value")
  private String value = null;

  /**
   * Chaining setter: new V4KeyValuePair().key("k").value("v") builds a full pair in one
   * expression.
   */
  public V4KeyValuePair key(String key) {
    this.key = key;
    return this;
  }

  @Schema(description = "The key.")
  public String getKey() {
    return key;
  }

  public void setKey(String key) {
    this.key = key;
  }

  public V4KeyValuePair value(String value) {
    this.value = value;
    return this;
  }

  @Schema(description = "The value.")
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
    // Pairs are equal only when both key and value match, so two pairs with the same key but
    // different values differ; null matches only null.
    V4KeyValuePair v4KeyValuePair = (V4KeyValuePair) o;
    return Objects.equals(this.key, v4KeyValuePair.key) &&
        Objects.equals(this.value, v4KeyValuePair.value);
  }

  /**
   * Hashes key and value together, consistent with equals, so a set of pairs can hold two pairs
   * that share a key.
   */
  @Override
  public int hashCode() {
    return Objects.hash(key, value);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class V4KeyValuePair {\n");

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
