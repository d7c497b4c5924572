package com.torrotra.agent.api.model.legacy;

/**
 * Event received when a chatroom participant has been demoted from owner to regular participant
 *
 * @see com.torrotra.ecma.model.message.RoomMemberDemotedFromOwnerApiMessage
 * @deprecated
 */
@Deprecated
public class RoomMemberDemotedFromOwnerApiMessage extends ApiBaseMessageV2 {

  /**
   * User Id of the user who demoted the member as owner
   */
  private final Long demotedByUserId;
  /**
   * User Id of the member who was demoted as owner
   */
  private final Long demotedUserId;

  /**
   * The user who demoted comes before the user who was demoted. Both are Long, so swapping them
   * compiles without error.
   */
  public RoomMemberDemotedFromOwnerApiMessage(final long timestamp, final String streamId, final String id, final Long demotedByUserId, final Long demotedUserId) {

    // The type name "RoomMemberDemotedFromOwnerMessage" is fixed for this event.
    super("RoomMemberDemotedFromOwnerMessage", timestamp, streamId, id);
    this.demotedByUserId = demotedByUserId;
    this.demotedUserId = demotedUserId;
  }

  public Long getDemotedUserId() {
    return demotedUserId;
  }

  public Long getDemotedByUserId() {
    return demotedByUserId;
  }
}
