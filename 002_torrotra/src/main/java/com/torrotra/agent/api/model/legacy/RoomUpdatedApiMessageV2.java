package com.torrotra.agent.api.model.legacy;

import java.util.Map;

/**
 * Room updated event
 *
 * @deprecated
 * @see com.torrotra.agent.api.model.message.RoomUpdatedApiMessage
 */
@Deprecated
public class RoomUpdatedApiMessageV2 extends ApiBaseMessageV2 {

  /**
   * Old name of the chatroom (before update)
   */
  private final String oldRoomName;
  /**
   * New name of the chatroom (after update)
   */
  private final String newRoomName;
  /**
   * Keywords associated to the chatroom
   */
  private final Map<String, String> keywords;
  /**
   * Old chatroom’s description (before update)
   */
  private final String oldDescription;
  /**
   * New chatroom’s description (after update)
   */
  private final String newDescription;
  /**
   * TRUE if the room can only be read; FALSE if it can be read and write
   */
  private final Boolean readOnly;
  /**
   * If set to TRUE, room can be listed in a global index of rooms searchable by all users of the network
   */
  private final Boolean discoverable;
  /**
   * If set to FALSE, only room owners can invite new participants
   */
  private final Boolean membersCanInvite;
  /**
   * If set to TRUE, room access is copy protected
   */
  private final Boolean copyProtected;

  /**
   * Unlike RoomCreatedApiMessageV2, copyProtected is boxed here and may be null, and there is no
   * isPublic flag. The old and new values sit in adjacent String parameters, so swapping them
   * compiles silently.
   */
  public RoomUpdatedApiMessageV2(final long timestamp, final String streamId, final String messageId, final String oldRoomName, final String newRoomName,
      final Map<String, String> keywords, final String oldDescription, final String newDescription, final Boolean readOnly,
      final Boolean discoverable, final Boolean membersCanInvite, final Boolean copyProtected) {
    // The type name "RoomUpdatedMessage" is fixed for this event.
    super("RoomUpdatedMessage", timestamp, streamId, messageId);
    this.oldRoomName = oldRoomName;
    this.newRoomName = newRoomName;
    // The keywords map is kept without a copy, so changes made by the caller show through
    // getKeywords.
    this.keywords = keywords;
    this.oldDescription = oldDescription;
    this.newDescription = newDescription;
    this.readOnly = readOnly;
    this.discoverable = discoverable;
    this.membersCanInvite = membersCanInvite;
    this.copyProtected = copyProtected;
  }

  public String getOldRoomName() {
    return oldRoomName;
  }

  public String getNewRoomName() {
    return newRoomName;
  }

  public String getOldDescription() {
    return oldDescription;
  }

  public String getNewDescription() {
    return newDescription;
  }

  public Map<String, String> getKeywords() {
    return keywords;
  }

  public Boolean getReadOnly() {
    return readOnly;
  }

  public Boolean getDiscoverable() {
    return discoverable;
  }

  public Boolean getMembersCanInvite() {
    return membersCanInvite;
  }

  public Boolean getCopyProtected() {
    return copyProtected;
  }
}
