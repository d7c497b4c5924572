/*
 * Carries one page of DLP dictionary metadata, as JSON mapped by Jackson: the items on the page,
 * the page number and the total page count. Items can be replaced as a whole through the fluent
 * method or the setter, or appended one at a time with addItemsItem. The class never checks that
 * page lies within pageCount or that the list is non-empty.
 */
package com.torrotra.agent.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * One page of DLP items.
 */

@Schema(description = "One page of DLP items.")
public class V1DLPDictionaryMetadataCollectionResponse {
  /**
   * Starts as an empty ArrayList rather than null, so addItemsItem works on a fresh object without
   * setting a list first.
   */
  @JsonProperty("items")
  private List<V1DLPDictionaryMetadata> items = new ArrayList<V1DLPDictionaryMetadata>();

  @JsonProperty("page")
  private Integer page = null;

  @JsonProperty("pageCount")
  private Integer pageCount = null;

  /**
   * Stores the caller's list itself, not a copy. Later additions through addItemsItem therefore
   * change that same list.
   */
  public V1DLPDictionaryMetadataCollectionResponse items(List<V1DLPDictionaryMetadata> items) {
    this.items = items;
    return this;
  }

  /**
   * Appends to whatever list is currently held. After items(null) or setItems(null), this throws
   * NullPointerException, and if the held list does not allow adding, add throws.
   */
  public V1DLPDictionaryMetadataCollectionResponse addItemsItem(V1DLPDictionaryMetadata itemsItem) {
    this.items.add(itemsItem);
    return this;
  }

  @Schema(required = true, description = "")
  public List<V1DLPDictionaryMetadata> getItems() {
    // Returns the live list, so changes the caller makes to it change this response.
    return items;
  }

  public void setItems(List<V1DLPDictionaryMetadata> items) {
    this.items = items;
  }

  public V1DLPDictionaryMetadataCollectionResponse page(Integer page) {
    this.page = page;
    return this;
  }

  /**
   * Null when unset. The schema does not say whether numbering starts at 0 or 1.
   */
  @Schema(description = "Number of this page.")
  public Integer getPage() {
    return page;
  }

  public void setPage(Integer page) {
    this.page = page;
  }

  public V1DLPDictionaryMetadataCollectionResponse pageCount(Integer pageCount) {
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
    V1DLPDictionaryMetadataCollectionResponse v1DLPDictionaryMetadataCollectionResponse = (V1DLPDictionaryMetadataCollectionResponse) o;
    // List equality is order-sensitive: the same two items in a different order make the responses
    // unequal.
    return Objects.equals(this.items, v1DLPDictionaryMetadataCollectionResponse.items) &&
        Objects.equals(this.page, v1DLPDictionaryMetadataCollectionResponse.page) &&
        Objects.equals(this.pageCount, v1DLPDictionaryMetadataCollectionResponse.pageCount);
  }

  @Override
  public int hashCode() {
    return Objects.hash(items, page, pageCount);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class V1DLPDictionaryMetadataCollectionResponse {\n");

    // The list prints through its own toString, for example [a, b], and the line breaks inside
    // each item's block are indented by four more spaces.
    sb.append("    items: ").append(toIndentedString(items)).append("\n");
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
