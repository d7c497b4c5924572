package com.torrotra.agent.api.model.legacy;

/**
 * Event received when a regular chatroom participant has been promoted to owner of the chatroom.
 *
 * @see com.torrotra.ecma.model.message.RoomMemberPromotedToOwnerApiMessage
 * @deprecated
 */
@Deprecated
public class RoomMemberPromotedToOwnerApiMessage extends ApiBaseMessageV2 {

  /**
   * User Id of the user who promoted the member as owner
   */
  private final Long promotedByUserId;
  /**
   * User Id of the member who was promoted as owner
   */
  private final Long promotedUserId;

  /**
   * The user who promoted comes before the user who was promoted. Both are Long, so swapping them
   * compiles without error.
   */
  public RoomMemberPromotedToOwnerApiMessage(final long timestamp, final String streamId, final String id, final Long promotedByUserId, final Long promotedUserId) {

    // The type name "RoomMemberPromotedToOwnerMessage" is fixed for this event.
    super("RoomMemberPromotedToOwnerMessage", timestamp, streamId, id);
    this.promotedByUserId = promotedByUserId;
    this.promotedUserId = promotedUserId;
  }

  public Long getPromotedUserId() {
    return promotedUserId;
  }

  public Long getPromotedByUserId() {
    return promotedByUserId;
  }
}
