package com.torrotra.agent.api.model.legacy;

/**
 * Room reactivated event
 *
 * @deprecated
 * @see com.torrotra.agent.api.model.message.RoomReactivatedApiMessage
 */
@Deprecated
public class RoomReactivatedApiMessage extends ApiBaseMessageV2 {

  /**
   * User ID who has reactivated the room.
   */
  private final Long reactivatedByUserId;

  public RoomReactivatedApiMessage(final long timestamp, final String streamId, final String id, final Long reactivatedByUserId) {

    super("RoomReactivatedMessage", timestamp, streamId, id);
    // The type name "RoomReactivatedMessage" is fixed. reactivatedByUserId is not checked and may
    // be null.
    this.reactivatedByUserId = reactivatedByUserId;
  }

  public Long getReactivatedByUserId() {
    return reactivatedByUserId;
  }
}
