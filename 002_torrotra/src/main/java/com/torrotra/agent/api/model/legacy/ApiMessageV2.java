package com.torrotra.agent.api.model.legacy;

import com.torrotra.agent.api.model.AttachmentInfo;

import java.util.List;

/**
 * Represents SymphonyMessage#ApiMessageV2 though JSON.
 *
 * @deprecated
 */
@Deprecated
public class ApiMessageV2 extends ApiBaseMessageV2 {

  /**
   * Message content.
   */
  private final String message;
  /**
   * User ID who submitted the message.
   */
  private final Long fromUserId;

  /**
   * List of {@link com.torrotra.agent.api.model.AttachmentInfo}.
   */
  private final List<AttachmentInfo> attachments;

  /**
   * @param id {@link ApiBaseMessage#getId}
   * @param timestamp {@link ApiBaseMessage#getTimestamp}
   * @param streamId {@link ApiBaseMessage#getStreamId}
   * @param message {@link #message}
   * @param fromUserID {@link #fromUserId}
   * @param attachments {@link #attachments}
   */
  public ApiMessageV2(final long timestamp, final String streamId,
      final String id, final String message, final Long fromUserID,
      final List<AttachmentInfo> attachments) {
    // Every constructor ends up passing the fixed type "V2Message", which sets these apart from
    // ApiMessage's "Message".
    super("V2Message", timestamp, streamId, id);
    this.message = message;
    this.fromUserId = fromUserID;
    // The list is stored as given, without a copy, so later changes by the caller show through
    // getAttachments. A null list stays null.
    this.attachments = attachments;
  }

  /**
   * @param id {@link ApiBaseMessage#getId}
   * @param timestamp {@link ApiBaseMessage#getTimestamp}
   * @param streamId {@link ApiBaseMessage#getStreamId}
   * @param message {@link #message}
   * @param fromUserID {@link #fromUserId}
   */
  public ApiMessageV2(final long timestamp, final String streamId,
      final String id, final String message, final Long fromUserID) {
    // Attachments are passed as null, so getAttachments returns null rather than an empty list.
    this(timestamp, streamId, id, message, fromUserID, null);
  }

  /**
   * Leaves {@link #getId} and {@link #fromUserId} unset.
   *
   * @param timestamp {@link ApiBaseMessage#getTimestamp}
   * @param streamId {@link ApiBaseMessage#getStreamId}
   * @param message {@link #message}
   * @param attachments {@link #attachments}
   */
  public ApiMessageV2(final long timestamp, final String streamId,
      final String message, final List<AttachmentInfo> attachments) {
    super("V2Message", timestamp, streamId, null);
    this.message = message;
    this.fromUserId = null;
    this.attachments = attachments;
  }

  /**
   * Leaves {@link #getId}, {@link #fromUserId} and {@link #attachments} unset.
   *
   * @param timestamp {@link ApiBaseMessage#getTimestamp}
   * @param streamId {@link ApiBaseMessage#getStreamId}
   * @param message {@link #message}
   */
  public ApiMessageV2(final long timestamp, final String streamId,
      final String message) {
    // Chains to the four-argument constructor, so id and fromUserId are null and attachments are
    // null as well.
    this(timestamp, streamId, message, null);
  }

  public String getMessage() {
    return message;
  }

  public Long getFromUserId() {
    return fromUserId;
  }

  public List<AttachmentInfo> getAttachments() {
    return attachments;
  }
}
