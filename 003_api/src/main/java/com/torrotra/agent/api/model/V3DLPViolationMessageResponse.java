/*
 * Holds one page of message violations plus the offset of the next page, as a Jackson-mapped
 * model. The list starts as an empty ArrayList rather than null, so a new response has no entries
 * until violations or setViolations replaces it; nextOffset starts null. equals, hashCode and
 * toString all use both fields, and the list is compared by content and order.
 */
package com.torrotra.agent.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * One page of V3 DLP violations found in messages.
 */

@Schema(description = "One page of V3 DLP violations found in messages.")
public class V3DLPViolationMessageResponse {
  /**
   * Starts empty, so getViolations on a fresh instance can be iterated or appended to without a
   * null check, unless a caller later sets it to null.
   */
  @JsonProperty("violations")
  private List<V3DLPViolationMessage> violations = new ArrayList<V3DLPViolationMessage>();

  /**
   * Pass it back to read the next page; absent on the last one.
   */
  @JsonProperty("nextOffset")
  private String nextOffset = null;

  /**
   * Stores the caller's list itself, not a copy, so later changes to that list show through this
   * response.
   */
  public V3DLPViolationMessageResponse violations(List<V3DLPViolationMessage> violations) {
    this.violations = violations;
    return this;
  }

  @Schema(required = true, description = "")
  public List<V3DLPViolationMessage> getViolations() {
    return violations;
  }

  public void setViolations(List<V3DLPViolationMessage> violations) {
    this.violations = violations;
  }

  public V3DLPViolationMessageResponse nextOffset(String nextOffset) {
    this.nextOffset = nextOffset;
    return this;
  }

  @Schema(description = "Offset of the next page.")
  public String getNextOffset() {
    return nextOffset;
  }

  public void setNextOffset(String nextOffset) {
    this.nextOffset = nextOffset;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    V3DLPViolationMessageResponse v3DLPViolationMessageResponse = (V3DLPViolationMessageResponse) o;
    // List equality goes element by element in order, so the same violations in a different order
    // make two pages unequal.
    return Objects.equals(this.violations, v3DLPViolationMessageResponse.violations) &&
        Objects.equals(this.nextOffset, v3DLPViolationMessageResponse.nextOffset);
  }

  @Override
  public int hashCode() {
    return Objects.hash(violations, nextOffset);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class V3DLPViolationMessageResponse {\n");

    // An ArrayList prints as [a, b]; any newlines inside the elements' own text are indented here.
    sb.append("    violations: ").append(toIndentedString(violations)).append("\n");
    sb.append("    nextOffset: ").append(toIndentedString(nextOffset)).append("\n");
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
