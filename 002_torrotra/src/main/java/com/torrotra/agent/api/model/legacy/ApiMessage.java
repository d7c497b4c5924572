package com.torrotra.agent.api.model.legacy;

/**
 * Represents SymphonyMessage#ApiMessage though JSON.
 *
 * Agent set #message to be displayed after safety escaping.
 *
 * @deprecated
 * @see ApiMessageV2
 */
@Deprecated
public class ApiMessage extends ApiBaseMessage {

  /**
   * Message content.
   */
  private final String message;
  /**
   * User ID who submitted the message.
   */
  private final Long fromUserId;

  /**
   * @param id {@link ApiBaseMessage#id}
   * @param timestamp {@link ApiBaseMessage#timestamp}
   * @param streamId {@link ApiBaseMessage#streamId}
   * @param message {@link #message}
   * @param fromUserID {@link #fromUserId}
   */
  public ApiMessage(final long timestamp, final String streamId,
      final String id, final String message, final Long fromUserID) {
    // The type name "Message" is fixed here for every instance, so callers cannot choose it.
    super("Message", timestamp, streamId, id);
    this.message = message;
    this.fromUserId = fromUserID;
  }

  /**
   * Leaves {@link #id} and {@link #fromUserId} unset.
   *
   * @param timestamp {@link ApiBaseMessage#timestamp}
   * @param streamId {@link ApiBaseMessage#streamId}
   * @param message {@link #message}
   */
  public ApiMessage(final long timestamp, final String streamId,
      final String message) {
    // Both id and fromUserId are null for messages built this way, so both getters return null.
    super("Message", timestamp, streamId, null);
    this.message = message;
    this.fromUserId = null;
  }

  public String getMessage() {
    return message;
  }

  public Long getFromUserId() {
    return fromUserId;
  }
}
