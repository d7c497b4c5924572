/*
 * Describes an article that a content app shares into a stream, as JSON mapped by Jackson field
 * annotations. It has thirteen independent fields covering the article, the note sent with it, and
 * the sharing app. Each field starts as null. The class holds values only: the schema marks some
 * fields as required, but nothing here checks them, so an object with null required fields still
 * builds and serializes. Objects are filled either through chained fluent calls, such as new
 * ShareArticle().title("t").publisher("p"), or through the setters. Both paths write the same
 * fields.
 */
package com.torrotra.agent.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Objects;

/**
 * An article shared into a stream by a content app.
 */

@Schema(description = "An article shared into a stream.")
public class ShareArticle {
  /**
   * The schema asks for either this id or articleUrl, but the class accepts both being null, so
   * the caller has to supply one before sending.
   */
  @JsonProperty("articleId")
  private String articleId = null;

  @JsonProperty("title")
  private String title = null;

  @JsonProperty("subTitle")
  private String subTitle = null;

  /**
   * Free text sent along with the article in the stream. It is separate from summary, which is the
   * preview text.
   */
  @JsonProperty("message")
  private String message = null;

  /**
   * Marked required in the schema, like title, author and appId. The class itself never rejects a
   * null here.
   */
  @JsonProperty("publisher")
  private String publisher = null;

  /**
   * Milliseconds since the epoch.
   */
  @JsonProperty("publishDate")
  private Long publishDate = null;

  /**
   * Stored as the raw text the caller gives. It is not parsed or checked as a URL, and the same
   * holds for articleUrl and appIconUrl.
   */
  @JsonProperty("thumbnailUrl")
  private String thumbnailUrl = null;

  @JsonProperty("author")
  private String author = null;

  @JsonProperty("articleUrl")
  private String articleUrl = null;

  @JsonProperty("summary")
  private String summary = null;

  /**
   * This field and the two after it describe the sharing app, not the article.
   */
  @JsonProperty("appId")
  private String appId = null;

  @JsonProperty("appName")
  private String appName = null;

  @JsonProperty("appIconUrl")
  private String appIconUrl = null;

  /**
   * Each fluent method assigns its argument, null included, and returns the same instance, so a
   * later call in a chain overwrites an earlier one for the same field.
   */
  public ShareArticle articleId(String articleId) {
    this.articleId = articleId;
    return this;
  }

  @Schema(description = "Id of the article in the sharing app; this or articleUrl is required.")
  public String getArticleId() {
    return articleId;
  }

  public void setArticleId(String articleId) {
    this.articleId = articleId;
  }

  public ShareArticle title(String title) {
    this.title = title;
    return this;
  }

  @Schema(required = true, description = "The title of the article")
  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public ShareArticle subTitle(String subTitle) {
    this.subTitle = subTitle;
    return this;
  }

  @Schema(description = "The subtitle of the article")
  public String getSubTitle() {
    return subTitle;
  }

  public void setSubTitle(String subTitle) {
    this.subTitle = subTitle;
  }

  public ShareArticle message(String message) {
    this.message = message;
    return this;
  }

  @Schema(description = "Text sent along with the article.")
  public String getMessage() {
    return message;
  }

  public void setMessage(String message) {
    this.message = message;
  }

  public ShareArticle publisher(String publisher) {
    this.publisher = publisher;
    return this;
  }

  @Schema(required = true, description = "Publisher of the article")
  public String getPublisher() {
    return publisher;
  }

  public void setPublisher(String publisher) {
    this.publisher = publisher;
  }

  /**
   * Takes a boxed Long, so null is a legal value and means the date is unknown. A primitive 0
   * would be indistinguishable from the epoch itself.
   */
  public ShareArticle publishDate(Long publishDate) {
    this.publishDate = publishDate;
    return this;
  }

  @Schema(description = "When the article was published, in milliseconds since the epoch.")
  public Long getPublishDate() {
    return publishDate;
  }

  public void setPublishDate(Long publishDate) {
    this.publishDate = publishDate;
  }

  public ShareArticle thumbnailUrl(String thumbnailUrl) {
    this.thumbnailUrl = thumbnailUrl;
    return this;
  }

  @Schema(description = "URL of the thumbnail image.")
  public String getThumbnailUrl() {
    return thumbnailUrl;
  }

  public void setThumbnailUrl(String thumbnailUrl) {
    this.thumbnailUrl = thumbnailUrl;
  }

  public ShareArticle author(String author) {
    this.author = author;
    return this;
  }

  @Schema(required = true, description = "Author of the article")
  public String getAuthor() {
    return author;
  }

  public void setAuthor(String author) {
    this.author = author;
  }

  public ShareArticle articleUrl(String articleUrl) {
    this.articleUrl = articleUrl;
    return this;
  }

  @Schema(description = "URL of the article.")
  public String getArticleUrl() {
    return articleUrl;
  }

  public void setArticleUrl(String articleUrl) {
    this.articleUrl = articleUrl;
  }

  public ShareArticle summary(String summary) {
    this.summary = summary;
    return this;
  }

  @Schema(description = "Summary shown as a preview.")
  public String getSummary() {
    return summary;
  }

  public void setSummary(String summary) {
    this.summary = summary;
  }

  public ShareArticle appId(String appId) {
    this.appId = appId;
    return this;
  }

  @Schema(required = true, description = "Id of the sharing app.")
  public String getAppId() {
    return appId;
  }

  public void setAppId(String appId) {
    this.appId = appId;
  }

  public ShareArticle appName(String appName) {
    this.appName = appName;
    return this;
  }

  @Schema(description = "Name of the sharing app.")
  public String getAppName() {
    return appName;
  }

  public void setAppName(String appName) {
    this.appName = appName;
  }

  public ShareArticle appIconUrl(String appIconUrl) {
    this.appIconUrl = appIconUrl;
    return this;
  }

  @Schema(description = "URL of the icon of the sharing app.")
  public String getAppIconUrl() {
    return appIconUrl;
  }

  public void setAppIconUrl(String appIconUrl) {
    this.appIconUrl = appIconUrl;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    ShareArticle shareArticle = (ShareArticle) o;
    // Equality checks all thirteen fields pairwise. If any single field differs, for example only
    // appIconUrl, the two articles are unequal, and two nulls in the same field count as a match.
    return Objects.equals(this.articleId, shareArticle.articleId) &&
        Objects.equals(this.title, shareArticle.title) &&
        Objects.equals(this.subTitle, shareArticle.subTitle) &&
        Objects.equals(this.message, shareArticle.message) &&
        Objects.equals(this.publisher, shareArticle.publisher) &&
        Objects.equals(this.publishDate, shareArticle.publishDate) &&
        Objects.equals(this.thumbnailUrl, shareArticle.thumbnailUrl) &&
        Objects.equals(this.author, shareArticle.author) &&
        Objects.equals(this.articleUrl, shareArticle.articleUrl) &&
        Objects.equals(this.summary, shareArticle.summary) &&
        Objects.equals(this.appId, shareArticle.appId) &&
        Objects.equals(this.appName, shareArticle.appName) &&
        Objects.equals(this.appIconUrl, shareArticle.appIconUrl);
  }

  @Override
  public int hashCode() {
    // Hashes the same thirteen fields that equals compares. Objects.hash counts a null field as 0,
    // so nulls are hashed without error.
    return Objects.hash(articleId, title, subTitle, message, publisher, publishDate, thumbnailUrl, author, articleUrl, summary, appId, appName, appIconUrl);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class ShareArticle {\n");

    sb.append("    articleId: ").append(toIndentedString(articleId)).append("\n");
    sb.append("    title: ").append(toIndentedString(title)).append("\n");
    sb.append("    subTitle: ").append(toIndentedString(subTitle)).append("\n");
    sb.append("    message: ").append(toIndentedString(message)).append("\n");
    sb.append("    publisher: ").append(toIndentedString(publisher)).append("\n");
    // The date prints as its raw millisecond count via Long.toString, not as a formatted date.
    sb.append("    publishDate: ").append(toIndentedString(publishDate)).append("\n");
    sb.append("    thumbnailUrl: ").append(toIndentedString(thumbnailUrl)).append("\n");
    sb.append("    author: ").append(toIndentedString(author)).append("\n");
    sb.append("    articleUrl: ").append(toIndentedString(articleUrl)).append("\n");
    sb.append("    summary: ").append(toIndentedString(summary)).append("\n");
    sb.append("    appId: ").append(toIndentedString(appId)).append("\n");
    sb.append("    appName: ").append(toIndentedString(appName)).append("\n");
    sb.append("    appIconUrl: ").append(toIndentedString(appIconUrl)).append("\n");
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
    // Indents continuation lines so nested multi-line values stay aligned. For example, "a\nb"
    // becomes "a\n    b".
    return o.toString().replace("\n", "\n    ");
  }
}
