/*
 * Carries one page of V3 DLP policies with its paging figures, as a mutable bean that Jackson
 * reads from or writes to JSON under the names in each @JsonProperty. Callers fill it through the
 * chaining methods, which return this, or through the plain setters, and both store the argument
 * as is. equals, hashCode and toString all cover the same four fields. Two pages are equal only
 * when their numbers match and their policy lists match element by element, in order.
 */
package com.torrotra.agent.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * One page of V3 DLP policies.
 */

@Schema(description = "One page of V3 DLP policies.")
public class V3DLPPoliciesCollectionResponse {
  /**
   * Starts as an empty list rather than null, so getPolicies on a fresh object can be iterated or
   * added to at once; setPolicies(null) removes that guarantee.
   */
  @JsonProperty("policies")
  private List<V3DLPPolicy> policies = new ArrayList<V3DLPPolicy>();

  @JsonProperty("page")
  private Integer page = null;

  @JsonProperty("size")
  private Integer size = null;

  @JsonProperty("pageCount")
  private Integer pageCount = null;

  /**
   * Keeps the caller's list itself, not a copy, so later changes to that list show up in this
   * response and in its hash code.
   */
  public V3DLPPoliciesCollectionResponse policies(List<V3DLPPolicy> policies) {
    this.policies = policies;
    return this;
  }

  /**
   * required = true only marks the field in the generated API description; nothing in this class
   * rejects a null or empty list.
   */
  @Schema(required = true, description = "")
  public List<V3DLPPolicy> getPolicies() {
    return policies;
  }

  public void setPolicies(List<V3DLPPolicy> policies) {
    this.policies = policies;
  }

  public V3DLPPoliciesCollectionResponse page(Integer page) {
    this.page = page;
    return this;
  }

  @Schema(description = "Number of this page.")
  public Integer getPage() {
    return page;
  }

  public void setPage(Integer page) {
    this.page = page;
  }

  public V3DLPPoliciesCollectionResponse size(Integer size) {
    this.size = size;
    return this;
  }

  @Schema(description = "Number of policies per page.")
  public Integer getSize() {
    return size;
  }

  public void setSize(Integer size) {
    this.size = size;
  }

  /**
   * Nothing here ties pageCount to page or size, or ties size to the number of policies held; each
   * value is stored exactly as given.
   */
  public V3DLPPoliciesCollectionResponse pageCount(Integer pageCount) {
    this.pageCount = pageCount;
    return this;
  }

  @Schema(description = "How many pages there are.")
  public Integer getPageCount() {
    return pageCount;
  }

  public void setPageCount(Integer pageCount) {
    this.pageCount = pageCount;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    V3DLPPoliciesCollectionResponse v3DLPPoliciesCollectionResponse = (V3DLPPoliciesCollectionResponse) o;
    return Objects.equals(this.policies, v3DLPPoliciesCollectionResponse.policies) &&
        Objects.equals(this.page, v3DLPPoliciesCollectionResponse.page) &&
        Objects.equals(this.size, v3DLPPoliciesCollectionResponse.size) &&
        Objects.equals(this.pageCount, v3DLPPoliciesCollectionResponse.pageCount);
  }

  @Override
  public int hashCode() {
    // Hashes the same four fields that equals compares, so equal pages give equal hash codes;
    // changing a field after the object is placed in a HashSet or used as a HashMap key leaves it
    // where the collection can no longer find it.
    return Objects.hash(policies, page, size, pageCount);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class V3DLPPoliciesCollectionResponse {\n");

    sb.append("    policies: ").append(toIndentedString(policies)).append("\n");
    sb.append("    page: ").append(toIndentedString(page)).append("\n");
    sb.append("    size: ").append(toIndentedString(size)).append("\n");
    sb.append("    pageCount: ").append(toIndentedString(pageCount)).append("\n");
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
