package com.torrotra.agent.api.model.legacy;

/**
 * Message indicating that a user joined a room.
 *
 * @see com.torrotra.ecma.model.message.UserJoinedRoomApiMessage
 * @deprecated
 */
@Deprecated
public class UserJoinedRoomApiMessage extends ApiBaseMessageV2 {

  /**
   * User ID of the user who added the member
   */
  private final Long addedByUserId;
  /**
   * User ID of the member who was added
   */
  private final Long memberAddedUserId;

  /**
   * The user who added comes before the member who was added. Both are Long, so swapping them
   * compiles without error.
   */
  public UserJoinedRoomApiMessage(final long timestamp, final String streamId,
      final String id, final Long addedByUserId, final Long memberAddedUserId) {

    // The type name "UserJoinedRoomMessage" is fixed for this event.
    super("UserJoinedRoomMessage", timestamp, streamId, id);
    this.addedByUserId = addedByUserId;
    this.memberAddedUserId = memberAddedUserId;
  }

  public Long getAddedByUserId() {
    return addedByUserId;
  }

  public Long getMemberAddedUserId() {
    return memberAddedUserId;
  }
}
