/*
 * Carries one page of V1DLPPolicy objects with the page number and the total page count, under the
 * JSON keys "policies", "page" and "pageCount". The list starts empty so addPoliciesItem works on
 * a new instance, while page and pageCount start null. equals, hashCode and toString use all three
 * fields.
 */
package com.torrotra.agent.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * One page of DLP policies.
 */

@Schema(description = "One page of DLP policies.")
public class V1DLPPoliciesCollectionResponse {
  /**
   * Starts as an empty ArrayList; policies(...) and setPolicies store the caller's list itself,
   * not a copy.
   */
  @JsonProperty("policies")
  private List<V1DLPPolicy> policies = new ArrayList<V1DLPPolicy>();

  @JsonProperty("page")
  private Integer page = null;

  @JsonProperty("pageCount")
  private Integer pageCount = null;

  public V1DLPPoliciesCollectionResponse policies(List<V1DLPPolicy> policies) {
    this.policies = policies;
    return this;
  }

  /**
   * Appends to whatever list the field holds; after the field is set to null this throws
   * NullPointerException, and on an unmodifiable list it throws UnsupportedOperationException.
   */
  public V1DLPPoliciesCollectionResponse addPoliciesItem(V1DLPPolicy policiesItem) {
    this.policies.add(policiesItem);
    return this;
  }

  @Schema(required = true, description = "")
  public List<V1DLPPolicy> getPolicies() {
    return policies;
  }

  public void setPolicies(List<V1DLPPolicy> policies) {
    this.policies = policies;
  }

  /**
   * page and pageCount are stored as given, without any check of one against the other.
   */
  public V1DLPPoliciesCollectionResponse page(Integer page) {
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

  public V1DLPPoliciesCollectionResponse pageCount(Integer pageCount) {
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
    V1DLPPoliciesCollectionResponse v1DLPPoliciesCollectionResponse = (V1DLPPoliciesCollectionResponse) o;
    // List equality depends on order, so the same policies in another order make two pages
    // unequal.
    return Objects.equals(this.policies, v1DLPPoliciesCollectionResponse.policies) &&
        Objects.equals(this.page, v1DLPPoliciesCollectionResponse.page) &&
        Objects.equals(this.pageCount, v1DLPPoliciesCollectionResponse.pageCount);
  }

  @Override
  public int hashCode() {
    return Objects.hash(policies, page, pageCount);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class V1DLPPoliciesCollectionResponse {\n");

    // Each policy's own multi-line toString is pushed in one more level by toIndentedString.
    sb.append("    policies: ").append(toIndentedString(policies)).append("\n");
    sb.append("    page: ").append(toIndentedString(page)).append("\n");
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
