package com.torrotra.agent.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Jackson data holder for one message. Every field starts null and no setter checks its argument,
 * so any subset of fields may be present after deserialization or building.
 */
@Schema(description = "A representation of a message sent by a user of Symphony")

public class V4Message   {
  @JsonProperty("messageId")
  private String messageId = null;

  @JsonProperty("parentMessageId")
  private String parentMessageId = null;

  /**
   * Milliseconds since the Unix epoch; 1500 means 1.5 seconds after midnight UTC on January 1,
   * 1970. The value is null when absent.
   */
  @JsonProperty("timestamp")
  private Long timestamp = null;

  @JsonProperty("message")
  private String message = null;

  /**
   * sharedMessage has this class's own type, so equals, hashCode and toString all recurse into it.
   * A chain of shared messages must end in null. If a message shares itself, directly or through
   * other messages, hashCode and toString recurse without end and throw StackOverflowError.
   */
  @JsonProperty("sharedMessage")
  private V4Message sharedMessage = null;

  @JsonProperty("data")
  private String data = null;

  @JsonProperty("attachments")
  private List<V4AttachmentInfo> attachments = null;

  @JsonProperty("user")
  private V4User user = null;

  @JsonProperty("stream")
  private V4Stream stream = null;

  @JsonProperty("externalRecipients")
  private Boolean externalRecipients = null;

  @JsonProperty("diagnostic")
  private String diagnostic = null;

  @JsonProperty("userAgent")
  private String userAgent = null;

  /**
   * This is a free string rather than an enum. The description lists com.torrotra.markdown and
   * com.torrotra.messageml.v2, but nothing here rejects other values.
   */
  @JsonProperty("originalFormat")
  private String originalFormat = null;

  @JsonProperty("disclaimer")
  private String disclaimer = null;

  @JsonProperty("sid")
  private String sid = null;

  /**
   * replacing and replacedBy hold message ids that point in opposite directions between a message
   * and its replacement. Both, along with initialTimestamp and initialMessageId, are described as
   * present only when set, so null is the usual value.
   */
  @JsonProperty("replacing")
  private String replacing = null;

  @JsonProperty("replacedBy")
  private String replacedBy = null;

  @JsonProperty("initialTimestamp")
  private Long initialTimestamp = null;

  @JsonProperty("initialMessageId")
  private String initialMessageId = null;

  @JsonProperty("silent")
  private Boolean silent = null;

  public V4Message messageId(String messageId) {
    this.messageId = messageId;
    return this;
  }

   /**
   * Id of the message
   * @return messageId
  **/
  @Schema(description = "Id of the message")
  public String getMessageId() {
    return messageId;
  }

  public void setMessageId(String messageId) {
    this.messageId = messageId;
  }

  public V4Message parentMessageId(String parentMessageId) {
    this.parentMessageId = parentMessageId;
    return this;
  }

   /**
   * Id of the parent message, set when the message is a reply to another message or a forwarded message. Since Agent 20.14.
   * @return parentMessageId
  **/
  @Schema(description = "Id of the parent message, set when the message is a reply to another message or a forwarded message. Since Agent 20.14.")
  public String getParentMessageId() {
    return parentMessageId;
  }

  public void setParentMessageId(String parentMessageId) {
    this.parentMessageId = parentMessageId;
  }

  public V4Message timestamp(Long timestamp) {
    this.timestamp = timestamp;
    return this;
  }

   /**
   * Timestamp of the message in milliseconds since Jan 1 1970
   * @return timestamp
  **/
  @Schema(description = "Timestamp of the message in milliseconds since Jan 1 1970")
  public Long getTimestamp() {
    return timestamp;
  }

  public void setTimestamp(Long timestamp) {
    this.timestamp = timestamp;
  }

  public V4Message message(String message) {
    this.message = message;
    return this;
  }

   /**
   * Message content in MessageMLV2
   * @return message
  **/
  @Schema(description = "Message content in MessageMLV2")
  public String getMessage() {
    return message;
  }

  public void setMessage(String message) {
    this.message = message;
  }

  public V4Message sharedMessage(V4Message sharedMessage) {
    this.sharedMessage = sharedMessage;
    return this;
  }

   /**
   * Get sharedMessage
   * @return sharedMessage
  **/
  @Schema(description = "")
  public V4Message getSharedMessage() {
    return sharedMessage;
  }

  public void setSharedMessage(V4Message sharedMessage) {
    this.sharedMessage = sharedMessage;
  }

  public V4Message data(String data) {
    this.data = data;
    return this;
  }

   /**
   * Message data in EntityJSON
   * @return data
  **/
  @Schema(description = "Message data in EntityJSON")
  public String getData() {
    return data;
  }

  public void setData(String data) {
    this.data = data;
  }

  /**
   * Keeps the given list object itself, so later changes the caller makes to it show up here and
   * in equals and hashCode.
   */
  public V4Message attachments(List<V4AttachmentInfo> attachments) {
    this.attachments = attachments;
    return this;
  }

  /**
   * Creates the list on first add. If a list was passed in through attachments() or
   * setAttachments(), the item goes into that same caller-owned list, and an unmodifiable list
   * makes this call throw UnsupportedOperationException.
   */
  public V4Message addAttachmentsItem(V4AttachmentInfo attachmentsItem) {
    if (this.attachments == null) {
      this.attachments = new ArrayList<V4AttachmentInfo>();
    }
    this.attachments.add(attachmentsItem);
    return this;
  }

   /**
   * Message attachments
   * @return attachments
  **/
  @Schema(description = "Message attachments")
  public List<V4AttachmentInfo> getAttachments() {
    return attachments;
  }

  public void setAttachments(List<V4AttachmentInfo> attachments) {
    this.attachments = attachments;
  }

  public V4Message user(V4User user) {
    this.user = user;
    return this;
  }

   /**
   * Get user
   * @return user
  **/
  @Schema(description = "")
  public V4User getUser() {
    return user;
  }

  public void setUser(V4User user) {
    this.user = user;
  }

  public V4Message stream(V4Stream stream) {
    this.stream = stream;
    return this;
  }

   /**
   * Get stream
   * @return stream
  **/
  @Schema(description = "")
  public V4Stream getStream() {
    return stream;
  }

  public void setStream(V4Stream stream) {
    this.stream = stream;
  }

  public V4Message externalRecipients(Boolean externalRecipients) {
    this.externalRecipients = externalRecipients;
    return this;
  }

   /**
   * Indicates if the message have external recipients. Only present on real time messaging.
   * @return externalRecipients
  **/
  @Schema(description = "Indicates if the message have external recipients. Only present on real time messaging.")
  public Boolean isExternalRecipients() {
    // Null means the flag was absent, which the description says happens outside real time
    // messaging. Unboxing a null result throws NullPointerException.
    return externalRecipients;
  }

  public void setExternalRecipients(Boolean externalRecipients) {
    this.externalRecipients = externalRecipients;
  }

  public V4Message diagnostic(String diagnostic) {
    this.diagnostic = diagnostic;
    return this;
  }

   /**
   * Details if event failed to parse for any reason.  The contents of this field may not be useful, depending on the nature of the error. Only present when error occurs. 
   * @return diagnostic
  **/
  @Schema(description = "Details if event failed to parse for any reason.  The contents of this field may not be useful, depending on the nature of the error. Only present when error occurs. ")
  public String getDiagnostic() {
    return diagnostic;
  }

  public void setDiagnostic(String diagnostic) {
    this.diagnostic = diagnostic;
  }

  public V4Message userAgent(String userAgent) {
    this.userAgent = userAgent;
    return this;
  }

   /**
   * User agent string for client that sent the message.  Allows callers to identify which client sent the origin message (e.g. API Agent, SFE Client, mobile, etc) 
   * @return userAgent
  **/
  @Schema(description = "User agent string for client that sent the message.  Allows callers to identify which client sent the origin message (e.g. API Agent, SFE Client, mobile, etc) ")
  public String getUserAgent() {
    return userAgent;
  }

  public void setUserAgent(String userAgent) {
    this.userAgent = userAgent;
  }

  public V4Message originalFormat(String originalFormat) {
    this.originalFormat = originalFormat;
    return this;
  }

   /**
   * Indicates the format in which the message was originally sent.  This could have been either: - com.torrotra.markdown - Markdown OR Message ML V1 - com.torrotra.messageml.v2 - Message ML V2 
   * @return originalFormat
  **/
  @Schema(description = "Indicates the format in which the message was originally sent.  This could have been either: - com.torrotra.markdown - Markdown OR Message ML V1 - com.torrotra.messageml.v2 - Message ML V2 ")
  public String getOriginalFormat() {
    return originalFormat;
  }

  public void setOriginalFormat(String originalFormat) {
    this.originalFormat = originalFormat;
  }

  public V4Message disclaimer(String disclaimer) {
    this.disclaimer = disclaimer;
    return this;
  }

   /**
   * Message that may be sent along with a regular message if configured for the POD, usually the first message sent in a room that day. 
   * @return disclaimer
  **/
  @Schema(description = "Message that may be sent along with a regular message if configured for the POD, usually the first message sent in a room that day. ")
  public String getDisclaimer() {
    return disclaimer;
  }

  public void setDisclaimer(String disclaimer) {
    this.disclaimer = disclaimer;
  }

  public V4Message sid(String sid) {
    this.sid = sid;
    return this;
  }

   /**
   * Unique session identifier from where the message was created. 
   * @return sid
  **/
  @Schema(example = "fa691cd3-484a-4109-aeb2-57c05b78c95b", description = "Unique session identifier from where the message was created. ")
  public String getSid() {
    return sid;
  }

  public void setSid(String sid) {
    this.sid = sid;
  }

  public V4Message replacing(String replacing) {
    this.replacing = replacing;
    return this;
  }

   /**
   * Id of the message that the current message is replacing (present only if set)
   * @return replacing
  **/
  @Schema(description = "Id of the message that the current message is replacing (present only if set)")
  public String getReplacing() {
    return replacing;
  }

  public void setReplacing(String replacing) {
    this.replacing = replacing;
  }

  public V4Message replacedBy(String replacedBy) {
    this.replacedBy = replacedBy;
    return this;
  }

   /**
   * Id of the message that the current message is being replaced with (present only if set)
   * @return replacedBy
  **/
  @Schema(description = "Id of the message that the current message is being replaced with (present only if set)")
  public String getReplacedBy() {
    return replacedBy;
  }

  public void setReplacedBy(String replacedBy) {
    this.replacedBy = replacedBy;
  }

  public V4Message initialTimestamp(Long initialTimestamp) {
    this.initialTimestamp = initialTimestamp;
    return this;
  }

   /**
   * Timestamp of when the initial message has been created in milliseconds since  Jan 1 1970 (present only if set) 
   * @return initialTimestamp
  **/
  @Schema(description = "Timestamp of when the initial message has been created in milliseconds since  Jan 1 1970 (present only if set) ")
  public Long getInitialTimestamp() {
    return initialTimestamp;
  }

  public void setInitialTimestamp(Long initialTimestamp) {
    this.initialTimestamp = initialTimestamp;
  }

  public V4Message initialMessageId(String initialMessageId) {
    this.initialMessageId = initialMessageId;
    return this;
  }

   /**
   * Id the the initial message that has been updated (present only if set)
   * @return initialMessageId
  **/
  @Schema(description = "Id the the initial message that has been updated (present only if set)")
  public String getInitialMessageId() {
    return initialMessageId;
  }

  public void setInitialMessageId(String initialMessageId) {
    this.initialMessageId = initialMessageId;
  }

  public V4Message silent(Boolean silent) {
    this.silent = silent;
    return this;
  }

   /**
   * When false the user/s will receive the message update as unread (true by default)
   * @return silent
  **/
  @Schema(description = "When false the user/s will receive the message update as unread (true by default)")
  public Boolean isSilent() {
    // Returns the stored value, which is null when the field was never set; the default of true in
    // the description is not applied by this class. Unboxing a null result into a boolean throws
    // NullPointerException.
    return silent;
  }

  public void setSilent(Boolean silent) {
    this.silent = silent;
  }


  /**
   * Two messages are equal only when all twenty fields match. sharedMessage, user, stream and each
   * attachment are compared through their own equals, and the attachments list is compared element
   * by element, in order. The getClass check keeps subclass instances unequal.
   */
  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    V4Message v4Message = (V4Message) o;
    return Objects.equals(this.messageId, v4Message.messageId) &&
        Objects.equals(this.parentMessageId, v4Message.parentMessageId) &&
        Objects.equals(this.timestamp, v4Message.timestamp) &&
        Objects.equals(this.message, v4Message.message) &&
        Objects.equals(this.sharedMessage, v4Message.sharedMessage) &&
        Objects.equals(this.data, v4Message.data) &&
        Objects.equals(this.attachments, v4Message.attachments) &&
        Objects.equals(this.user, v4Message.user) &&
        Objects.equals(this.stream, v4Message.stream) &&
        Objects.equals(this.externalRecipients, v4Message.externalRecipients) &&
        Objects.equals(this.diagnostic, v4Message.diagnostic) &&
        Objects.equals(this.userAgent, v4Message.userAgent) &&
        Objects.equals(this.originalFormat, v4Message.originalFormat) &&
        Objects.equals(this.disclaimer, v4Message.disclaimer) &&
        Objects.equals(this.sid, v4Message.sid) &&
        Objects.equals(this.replacing, v4Message.replacing) &&
        Objects.equals(this.replacedBy, v4Message.replacedBy) &&
        Objects.equals(this.initialTimestamp, v4Message.initialTimestamp) &&
        Objects.equals(this.initialMessageId, v4Message.initialMessageId) &&
        Objects.equals(this.silent, v4Message.silent);
  }

  /**
   * Must cover the same fields as equals. Every field is mutable, so changing one after the object
   * is stored in a hash-based collection leaves it under its old hash.
   */
  @Override
  public int hashCode() {
    return Objects.hash(messageId, parentMessageId, timestamp, message, sharedMessage, data, attachments, user, stream, externalRecipients, diagnostic, userAgent, originalFormat, disclaimer, sid, replacing, replacedBy, initialTimestamp, initialMessageId, silent);
  }


  /**
   * The output includes the message text, data and session id in full. sharedMessage prints its
   * own block, which toIndentedString shifts so that its fields sit at eight spaces instead of
   * four.
   */
  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class V4Message {\n");
    
    sb.append("    messageId: ").append(toIndentedString(messageId)).append("\n");
    sb.append("    parentMessageId: ").append(toIndentedString(parentMessageId)).append("\n");
    sb.append("    timestamp: ").append(toIndentedString(timestamp)).append("\n");
    sb.append("    message: ").append(toIndentedString(message)).append("\n");
    sb.append("    sharedMessage: ").append(toIndentedString(sharedMessage)).append("\n");
    sb.append("    data: ").append(toIndentedString(data)).append("\n");
    sb.append("    attachments: ").append(toIndentedString(attachments)).append("\n");
    sb.append("    user: ").append(toIndentedString(user)).append("\n");
    sb.append("    stream: ").append(toIndentedString(stream)).append("\n");
    sb.append("    externalRecipients: ").append(toIndentedString(externalRecipients)).append("\n");
    sb.append("    diagnostic: ").append(toIndentedString(diagnostic)).append("\n");
    sb.append("    userAgent: ").append(toIndentedString(userAgent)).append("\n");
    sb.append("    originalFormat: ").append(toIndentedString(originalFormat)).append("\n");
    sb.append("    disclaimer: ").append(toIndentedString(disclaimer)).append("\n");
    sb.append("    sid: ").append(toIndentedString(sid)).append("\n");
    sb.append("    replacing: ").append(toIndentedString(replacing)).append("\n");
    sb.append("    replacedBy: ").append(toIndentedString(replacedBy)).append("\n");
    sb.append("    initialTimestamp: ").append(toIndentedString(initialTimestamp)).append("\n");
    sb.append("    initialMessageId: ").append(toIndentedString(initialMessageId)).append("\n");
    sb.append("    silent: ").append(toIndentedString(silent)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String toIndentedString(java.lang.Object o) {
    // Null prints as "null". Otherwise each newline gains four spaces, so "a\nb" becomes "a\n
    // b" and nested blocks stay inside the enclosing one.
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }
}
