/*
 * Collects the optional criteria of a V1 message search in a mutable JSON bean: eight text
 * criteria and a time range given as two Long millisecond values. Each criterion is set through a
 * chainable method or its setter, so a query can be built as new
 * MessageSearchQuery().text("x").fromDate(0L), and unset criteria stay null. No field is checked
 * or normalised here. equals, hashCode and toString cover all ten fields.
 */
package com.torrotra.agent.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Objects;

/**
 * The criteria of a V1 message search. Every field is optional; the ones set are joined.
 */

@Schema(description = "The criteria of a message search.")
public class MessageSearchQuery {
  @JsonProperty("text")
  private String text = null;

  @JsonProperty("streamId")
  private String streamId = null;

  @JsonProperty("streamType")
  private String streamType = null;

  /**
   * Typed String although its description calls it a user id, so the id 7 is passed as "7".
   */
  @JsonProperty("author")
  private String author = null;

  @JsonProperty("hashtag")
  private String hashtag = null;

  @JsonProperty("cashtag")
  private String cashtag = null;

  /**
   * Also a user id held as text, set the same way as author.
   */
  @JsonProperty("mention")
  private String mention = null;

  @JsonProperty("signal")
  private String signal = null;

  /**
   * Milliseconds since the epoch.
   */
  @JsonProperty("fromDate")
  private Long fromDate = null;

  /**
   * Milliseconds since the epoch.
   */
  @JsonProperty("toDate")
  private Long toDate = null;

  /**
   * Each chainable method sets one field and returns the same instance; calling it twice keeps
   * only the last value.
   */
  public MessageSearchQuery text(String text) {
    this.text = text;
    return this;
  }

  @Schema(description = "Text the messages contain.")
  public String getText() {
    return text;
  }

  public void setText(String text) {
    this.text = text;
  }

  public MessageSearchQuery streamId(String streamId) {
    this.streamId = streamId;
    return this;
  }

  @Schema(description = "Stream the messages were sent to.")
  public String getStreamId() {
    return streamId;
  }

  public void setStreamId(String streamId) {
    this.streamId = streamId;
  }

  public MessageSearchQuery streamType(String streamType) {
    this.streamType = streamType;
    return this;
  }

  @Schema(description = "Type of stream the messages were sent to.")
  public String getStreamType() {
    return streamType;
  }

  public void setStreamType(String streamType) {
    this.streamType = streamType;
  }

  public MessageSearchQuery author(String author) {
    this.author = author;
    return this;
  }

  @Schema(description = "Id of the user who sent the messages.")
  public String getAuthor() {
    return author;
  }

  public void setAuthor(String author) {
    this.author = author;
  }

  public MessageSearchQuery hashtag(String hashtag) {
    this.hashtag = hashtag;
    return this;
  }

  @Schema(description = "Hashtag the messages contain.")
  public String getHashtag() {
    return hashtag;
  }

  public void setHashtag(String hashtag) {
    this.hashtag = hashtag;
  }

  public MessageSearchQuery cashtag(String cashtag) {
    this.cashtag = cashtag;
    return this;
  }

  @Schema(description = "Cashtag the messages contain.")
  public String getCashtag() {
    return cashtag;
  }

  public void setCashtag(String cashtag) {
    this.cashtag = cashtag;
  }

  public MessageSearchQuery mention(String mention) {
    this.mention = mention;
    return this;
  }

  @Schema(description = "Id of a user the messages mention.")
  public String getMention() {
    return mention;
  }

  public void setMention(String mention) {
    this.mention = mention;
  }

  public MessageSearchQuery signal(String signal) {
    this.signal = signal;
    return this;
  }

  @Schema(description = "Signal the messages match.")
  public String getSignal() {
    return signal;
  }

  public void setSignal(String signal) {
    this.signal = signal;
  }

  /**
   * No order between fromDate and toDate is checked here: fromDate 2000 with toDate 1000 is stored
   * as given.
   */
  public MessageSearchQuery fromDate(Long fromDate) {
    this.fromDate = fromDate;
    return this;
  }

  @Schema(description = "Earliest time sent, in milliseconds since the epoch.")
  public Long getFromDate() {
    return fromDate;
  }

  public void setFromDate(Long fromDate) {
    this.fromDate = fromDate;
  }

  public MessageSearchQuery toDate(Long toDate) {
    this.toDate = toDate;
    return this;
  }

  /**
   * Same unit as fromDate, so a one-day window has toDate minus fromDate equal to 86400000 (24 ×
   * 60 × 60 × 1000).
   */
  @Schema(description = "Time sent before, in milliseconds since the epoch.")
  public Long getToDate() {
    return toDate;
  }

  public void setToDate(Long toDate) {
    this.toDate = toDate;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // Because getClass must match, an instance of a subclass is never equal to a plain query.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    MessageSearchQuery messageSearchQuery = (MessageSearchQuery) o;
    // The && chain stops at the first differing field; two queries with every field null are
    // equal.
    return Objects.equals(this.text, messageSearchQuery.text) &&
        Objects.equals(this.streamId, messageSearchQuery.streamId) &&
        Objects.equals(this.streamType, messageSearchQuery.streamType) &&
        Objects.equals(this.author, messageSearchQuery.author) &&
        Objects.equals(this.hashtag, messageSearchQuery.hashtag) &&
        Objects.equals(this.cashtag, messageSearchQuery.cashtag) &&
        Objects.equals(this.mention, messageSearchQuery.mention) &&
        Objects.equals(this.signal, messageSearchQuery.signal) &&
        Objects.equals(this.fromDate, messageSearchQuery.fromDate) &&
        Objects.equals(this.toDate, messageSearchQuery.toDate);
  }

  @Override
  public int hashCode() {
    // Hashes the same ten fields that equals compares, so equal queries hash alike.
    return Objects.hash(text, streamId, streamType, author, hashtag, cashtag, mention, signal, fromDate, toDate);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class MessageSearchQuery {\n");

    // Every field is printed, one per line, with unset ones shown as null.
    sb.append("    text: ").append(toIndentedString(text)).append("\n");
    sb.append("    streamId: ").append(toIndentedString(streamId)).append("\n");
    sb.append("    streamType: ").append(toIndentedString(streamType)).append("\n");
    sb.append("    author: ").append(toIndentedString(author)).append("\n");
    sb.append("    hashtag: ").append(toIndentedString(hashtag)).append("\n");
    sb.append("    cashtag: ").append(toIndentedString(cashtag)).append("\n");
    sb.append("    mention: ").append(toIndentedString(mention)).append("\n");
    sb.append("    signal: ").append(toIndentedString(signal)).append("\n");
    sb.append("    fromDate: ").append(toIndentedString(fromDate)).append("\n");
    sb.append("    toDate: ").append(toIndentedString(toDate)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String toIndentedString(Object o) {
    // A null field prints as null instead of throwing.
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }
}
