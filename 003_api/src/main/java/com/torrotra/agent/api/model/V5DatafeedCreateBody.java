/*
 * Carries the two optional settings sent when a datafeed is created: a client-chosen tag and a
 * flag for events not shown to users. Both are wrapper types that start null, so "not given" stays
 * distinct from an empty tag or false. The fluent setters chain, the getters and setters serve
 * Jackson, and equals, hashCode and toString cover both fields.
 */
package com.torrotra.agent.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Objects;

/**
 * The body of a call that creates a datafeed of the second generation.
 */

@Schema(description = "The body of a call that creates a datafeed.")
public class V5DatafeedCreateBody {
  @JsonProperty("tag")
  private String tag = null;

  /**
   * A Boolean rather than a boolean, so an unset flag stays null instead of silently reading as
   * false.
   */
  @JsonProperty("includeInvisible")
  private Boolean includeInvisible = null;

  public V5DatafeedCreateBody tag(String tag) {
    this.tag = tag;
    return this;
  }

  @Schema(description = "A name the client gives the feed, to find it again.")
  public String getTag() {
    return tag;
  }

  public void setTag(String tag) {
    this.tag = tag;
  }

  public V5DatafeedCreateBody includeInvisible(Boolean includeInvisible) {
    this.includeInvisible = includeInvisible;
    return this;
  }

  @Schema(description = "Whether the feed also carries events that are not shown to users.")
  public Boolean isIncludeInvisible() {
    return includeInvisible;
  }

  public void setIncludeInvisible(Boolean includeInvisible) {
    this.includeInvisible = includeInvisible;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    V5DatafeedCreateBody v5DatafeedCreateBody = (V5DatafeedCreateBody) o;
    // A null flag differs from Boolean.FALSE here, so a body that leaves the flag unset does not
    // equal one that sets it to false.
    return Objects.equals(this.tag, v5DatafeedCreateBody.tag) &&
        Objects.equals(this.includeInvisible, v5DatafeedCreateBody.includeInvisible);
  }

  @Override
  public int hashCode() {
    return Objects.hash(tag, includeInvisible);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class V5DatafeedCreateBody {\n");

    sb.append("    tag: ").append(toIndentedString(tag)).append("\n");
    sb.append("    includeInvisible: ").append(toIndentedString(includeInvisible)).append("\n");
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
    // Boolean and String values carry no newlines, so for this class the replace changes nothing;
    // e.g. true prints as "true".
    return o.toString().replace("\n", "\n    ");
  }
}
