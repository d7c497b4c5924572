/*
 * Wraps a share request as a type string plus the ShareArticle being shared, mapped to and from
 * JSON by Jackson. The two fields are independent, and both start as null. The schema text says
 * only articles are supported, but type is a plain string that nothing here checks against
 * content.
 */
package com.torrotra.agent.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Objects;

/**
 * What a share call shares: its type and the article itself.
 */

@Schema(description = "What a share call shares.")
public class ShareContent {
  @JsonProperty("type")
  private String type = null;

  /**
   * Holds the ShareArticle object that was passed in, not a copy, so later changes to that article
   * show through this wrapper.
   */
  @JsonProperty("content")
  private ShareArticle content = null;

  public ShareContent type(String type) {
    this.type = type;
    return this;
  }

  @Schema(description = "What is shared; only articles are supported.")
  public String getType() {
    return type;
  }

  public void setType(String type) {
    this.type = type;
  }

  public ShareContent content(ShareArticle content) {
    this.content = content;
    return this;
  }

  @Schema(description = "")
  public ShareArticle getContent() {
    return content;
  }

  public void setContent(ShareArticle content) {
    this.content = content;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    ShareContent shareContent = (ShareContent) o;
    // Comparing content delegates to ShareArticle.equals, so two shares are equal only if all
    // thirteen article fields match as well as type.
    return Objects.equals(this.type, shareContent.type) &&
        Objects.equals(this.content, shareContent.content);
  }

  @Override
  public int hashCode() {
    return Objects.hash(type, content);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class ShareContent {\n");

    sb.append("    type: ").append(toIndentedString(type)).append("\n");
    // The nested article prints its own multi-line block. toIndentedString shifts each of its
    // lines after the first four spaces further, so the fields inside the article sit one level
    // deeper than type.
    sb.append("    content: ").append(toIndentedString(content)).append("\n");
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
