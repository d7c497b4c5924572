/*
 * Holds one historic message for import as a Jackson-mapped bean: the text, entity data, intended
 * send time and sender, source-system ids, target stream, and optional attachment and preview
 * lists. Each property has a chaining setter that returns this, plus a getter and a setter.
 * equals, hashCode and toString cover the same nine fields, so a new field must be added to all
 * three. The class checks no values itself; the required flags in @Schema only document the
 * contract.
 */
package com.torrotra.agent.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * The rules in this description (role, membership, a past timestamp) are not checked anywhere in
 * this class, so a caller can build an instance that breaks every one of them.
 */
@Schema(description = "A historic message to be imported into the system. The importing user must have the Content Management role. Also, the importing user must be a member of the conversation it is importing into. The user that the message is intended to have come from must also be present in the conversation. The intended message timestamp must be a valid time from the past. It cannot be a future timestamp. By design, imported messages do not stream to datafeed or firehose endpoints. ")

public class V4ImportedMessage   {
  /**
   * The JSON key comes from this annotation and not from the field name, so renaming the Java
   * field leaves the wire format unchanged as long as the annotation stays.
   */
  @JsonProperty("message")
  private String message = null;

  @JsonProperty("data")
  private String data = null;

  /**
   * A boxed Long lets an absent timestamp stay null instead of becoming 0; the value is in
   * milliseconds, so one second after the epoch is 1000.
   */
  @JsonProperty("intendedMessageTimestamp")
  private Long intendedMessageTimestamp = null;

  /**
   * Also boxed, so a missing sender id stays null and is not confused with user id 0.
   */
  @JsonProperty("intendedMessageFromUserId")
  private Long intendedMessageFromUserId = null;

  @JsonProperty("originatingSystemId")
  private String originatingSystemId = null;

  @JsonProperty("originalMessageId")
  private String originalMessageId = null;

  @JsonProperty("streamId")
  private String streamId = null;

  /**
   * Stays null until attachments(), setAttachments() or addAttachmentsItem() runs, so a message
   * with no attachments differs from one holding an empty list.
   */
  @JsonProperty("attachments")
  private List<V4ImportedMessageAttachment> attachments = null;

  @JsonProperty("previews")
  private List<V4ImportedMessageAttachment> previews = null;

  /**
   * Chaining setter: it returns the same instance, so new
   * V4ImportedMessage().message(m).streamId(s) fills two fields on one object.
   */
  public V4ImportedMessage message(String message) {
    this.message = message;
    return this;
  }

   /**
   * Message text in MessageMLV2
   * @return message
  **/
  @Schema(required = true, description = "Message text in MessageMLV2")
  public String getMessage() {
    return message;
  }

  public void setMessage(String message) {
    this.message = message;
  }

  public V4ImportedMessage data(String data) {
    this.data = data;
    return this;
  }

   /**
   * Entity data in EntityJSON
   * @return data
  **/
  @Schema(description = "Entity data in EntityJSON")
  public String getData() {
    return data;
  }

  public void setData(String data) {
    this.data = data;
  }

  public V4ImportedMessage intendedMessageTimestamp(Long intendedMessageTimestamp) {
    this.intendedMessageTimestamp = intendedMessageTimestamp;
    return this;
  }

   /**
   * The timestamp representing the time when the message was sent in the original system in milliseconds since Jan 1st 1970. 
   * @return intendedMessageTimestamp
  **/
  @Schema(required = true, description = "The timestamp representing the time when the message was sent in the original system in milliseconds since Jan 1st 1970. ")
  public Long getIntendedMessageTimestamp() {
    return intendedMessageTimestamp;
  }

  public void setIntendedMessageTimestamp(Long intendedMessageTimestamp) {
    this.intendedMessageTimestamp = intendedMessageTimestamp;
  }

  public V4ImportedMessage intendedMessageFromUserId(Long intendedMessageFromUserId) {
    this.intendedMessageFromUserId = intendedMessageFromUserId;
    return this;
  }

   /**
   * The long integer userid of the Symphony user who you intend to show sent the message.
   * @return intendedMessageFromUserId
  **/
  @Schema(required = true, description = "The long integer userid of the Symphony user who you intend to show sent the message.")
  public Long getIntendedMessageFromUserId() {
    return intendedMessageFromUserId;
  }

  public void setIntendedMessageFromUserId(Long intendedMessageFromUserId) {
    this.intendedMessageFromUserId = intendedMessageFromUserId;
  }

  public V4ImportedMessage originatingSystemId(String originatingSystemId) {
    this.originatingSystemId = originatingSystemId;
    return this;
  }

   /**
   * The ID of the system through which the message was originally sent.
   * @return originatingSystemId
  **/
  @Schema(required = true, description = "The ID of the system through which the message was originally sent.")
  public String getOriginatingSystemId() {
    return originatingSystemId;
  }

  public void setOriginatingSystemId(String originatingSystemId) {
    this.originatingSystemId = originatingSystemId;
  }

  public V4ImportedMessage originalMessageId(String originalMessageId) {
    this.originalMessageId = originalMessageId;
    return this;
  }

   /**
   * The ID of the message in the original system.
   * @return originalMessageId
  **/
  @Schema(description = "The ID of the message in the original system.")
  public String getOriginalMessageId() {
    return originalMessageId;
  }

  public void setOriginalMessageId(String originalMessageId) {
    this.originalMessageId = originalMessageId;
  }

  public V4ImportedMessage streamId(String streamId) {
    this.streamId = streamId;
    return this;
  }

   /**
   * Get streamId
   * @return streamId
  **/
  @Schema(required = true, description = "")
  public String getStreamId() {
    return streamId;
  }

  public void setStreamId(String streamId) {
    this.streamId = streamId;
  }

  /**
   * Stores the caller's list reference as it is, so later changes to that list show through this
   * object and through equals and hashCode.
   */
  public V4ImportedMessage attachments(List<V4ImportedMessageAttachment> attachments) {
    this.attachments = attachments;
    return this;
  }

  /**
   * Creates the list lazily on the first call, so the first add on a fresh object gives a
   * one-element ArrayList.
   */
  public V4ImportedMessage addAttachmentsItem(V4ImportedMessageAttachment attachmentsItem) {
    if (this.attachments == null) {
      this.attachments = new ArrayList<V4ImportedMessageAttachment>();
    }
    // If a list was stored earlier through attachments() or setAttachments(), the item goes into
    // that same list, and it succeeds only if that list supports add.
    this.attachments.add(attachmentsItem);
    return this;
  }

   /**
   * List of message attachments. Since Agent 20.14.
   * @return attachments
  **/
  @Schema(description = "List of message attachments. Since Agent 20.14.")
  public List<V4ImportedMessageAttachment> getAttachments() {
    return attachments;
  }

  public void setAttachments(List<V4ImportedMessageAttachment> attachments) {
    this.attachments = attachments;
  }

  public V4ImportedMessage previews(List<V4ImportedMessageAttachment> previews) {
    this.previews = previews;
    return this;
  }

  /**
   * Works like addAttachmentsItem but on the separate previews list, so previews and attachments
   * never share storage.
   */
  public V4ImportedMessage addPreviewsItem(V4ImportedMessageAttachment previewsItem) {
    if (this.previews == null) {
      this.previews = new ArrayList<V4ImportedMessageAttachment>();
    }
    this.previews.add(previewsItem);
    return this;
  }

   /**
   * List of attachments previews. Since Agent 20.14.
   * @return previews
  **/
  @Schema(description = "List of attachments previews. Since Agent 20.14.")
  public List<V4ImportedMessageAttachment> getPreviews() {
    return previews;
  }

  public void setPreviews(List<V4ImportedMessageAttachment> previews) {
    this.previews = previews;
  }


  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    // Comparing getClass() rather than using instanceof means an instance of a subclass never
    // equals a plain V4ImportedMessage.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    V4ImportedMessage v4ImportedMessage = (V4ImportedMessage) o;
    // Objects.equals treats two null fields as equal, and List equality compares elements in
    // order, so the same attachments in a different order make the objects unequal.
    return Objects.equals(this.message, v4ImportedMessage.message) &&
        Objects.equals(this.data, v4ImportedMessage.data) &&
        Objects.equals(this.intendedMessageTimestamp, v4ImportedMessage.intendedMessageTimestamp) &&
        Objects.equals(this.intendedMessageFromUserId, v4ImportedMessage.intendedMessageFromUserId) &&
        Objects.equals(this.originatingSystemId, v4ImportedMessage.originatingSystemId) &&
        Objects.equals(this.originalMessageId, v4ImportedMessage.originalMessageId) &&
        Objects.equals(this.streamId, v4ImportedMessage.streamId) &&
        Objects.equals(this.attachments, v4ImportedMessage.attachments) &&
        Objects.equals(this.previews, v4ImportedMessage.previews);
  }

  @Override
  public int hashCode() {
    // Hashes the same fields that equals compares, so equal objects always get equal hash codes; a
    // null field adds 0 to the hash.
    return Objects.hash(message, data, intendedMessageTimestamp, intendedMessageFromUserId, originatingSystemId, originalMessageId, streamId, attachments, previews);
  }


  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    // Writes one field per line under a class header; nested values go through toIndentedString so
    // that their extra lines are indented.
    sb.append("class V4ImportedMessage {\n");
    
    sb.append("    message: ").append(toIndentedString(message)).append("\n");
    sb.append("    data: ").append(toIndentedString(data)).append("\n");
    sb.append("    intendedMessageTimestamp: ").append(toIndentedString(intendedMessageTimestamp)).append("\n");
    sb.append("    intendedMessageFromUserId: ").append(toIndentedString(intendedMessageFromUserId)).append("\n");
    sb.append("    originatingSystemId: ").append(toIndentedString(originatingSystemId)).append("\n");
    sb.append("    originalMessageId: ").append(toIndentedString(originalMessageId)).append("\n");
    sb.append("    streamId: ").append(toIndentedString(streamId)).append("\n");
    sb.append("    attachments: ").append(toIndentedString(attachments)).append("\n");
    sb.append("    previews: ").append(toIndentedString(previews)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String toIndentedString(java.lang.Object o) {
    // A null field is written as the text null, so toString never throws on unset fields.
    if (o == null) {
      return "null";
    }
    // Adds four spaces after each newline, so "a\nb" becomes "a\n    b" and a nested object's
    // later lines sit level with the field lines.
    return o.toString().replace("\n", "\n    ");
  }
}
