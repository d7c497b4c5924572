package com.torrotra.agent.api.model.legacy;

/**
 * Message indicating that a user left a room.
 *
 * @see com.torrotra.ecma.model.message.UserLeftRoomApiMessage
 * @deprecated
 */
@Deprecated
public class UserLeftRoomApiMessage extends ApiBaseMessageV2 {

  /**
   * User ID of the user who removed the member
   */
  private final Long removedByUserId;
  /**
   * User ID of the member who left the room
   */
  private final Long memberLeftUserId;
  /**
   * true if you are being removed from the room as a result of an Information Barrier policy being violated, false otherwise
   */
  private final Boolean informationBarrierRemediation;

  /**
   * The remover comes before the member who left. The remediation flag is boxed and may be null,
   * so callers must check it before unboxing.
   */
  public UserLeftRoomApiMessage(final long timestamp, final String streamId, final String id, final Long removedByUserId, final Long memberLeftUserId, final Boolean informationBarrierRemediation) {

    // The type name "UserLeftRoomMessage" is fixed for this event.
    super("UserLeftRoomMessage", timestamp, streamId, id);
    this.removedByUserId = removedByUserId;
    this.memberLeftUserId = memberLeftUserId;
    this.informationBarrierRemediation = informationBarrierRemediation;
  }

  public Boolean getInformationBarrierRemediation() {
    return informationBarrierRemediation;
  }

  public Long getMemberLeftUserId() {
    return memberLeftUserId;
  }

  public Long getRemovedByUserId() {
    return removedByUserId;
  }
}
