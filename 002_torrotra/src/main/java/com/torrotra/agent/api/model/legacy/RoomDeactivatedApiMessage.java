package com.torrotra.agent.api.model.legacy;

/**
 * Room deactivation event
 *
 * @deprecated
 * @see com.torrotra.agent.api.model.message.RoomDeactivatedApiMessage
 */
@Deprecated
public class RoomDeactivatedApiMessage extends ApiBaseMessageV2 {

  /**
   * User ID who has deactivated the room.
   */
  private final Long deactivatedByUserId;

  public RoomDeactivatedApiMessage(final long timestamp, final String streamId, final String id, final Long deactivatedByUserId) {

    // The type name "RoomDeactivatedMessage" is fixed. deactivatedByUserId is not checked and may
    // be null.
    super("RoomDeactivatedMessage", timestamp, streamId, id);
    this.deactivatedByUserId = deactivatedByUserId;
  }

  public Long getDeactivatedByUserId() {
    return deactivatedByUserId;
  }
}
