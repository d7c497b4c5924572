package com.torrotra.agent.api.model.legacy;

import java.util.Map;

/**
 * Room creation event.
 *
 * @deprecated
 * @see com.torrotra.agent.api.model.message.RoomCreatedApiMessage
 */
@Deprecated
public class RoomCreatedApiMessageV2 extends ApiBaseMessageV2 {

  /**
   * Date/Time (in epoch milliseconds) the chatroom was created
   */
  private final Long creationDate;
  /**
   * Name of the chatroom
   */
  private final String name;
  /**
   * Keywords associated to the chatroom
   */
  private final Map<String, String> keywords;
  /**
   * Chatroom’s description
   */
  private final String description;
  /**
   * User Id of the user who created the chatroom
   */
  private final Long createdByUserId;
  /**
   * TRUE if the room can only be read; FALSE if it can be read and write
   */
  private final Boolean readOnly;
  /**
   * If set to TRUE, room can be listed in a global index of rooms searchable by all users of the network
   */
  private final Boolean discoverable;
  /**
   * If set to FALSE, room can only be joined by invitation
   */
  private final Boolean isPublic;
  /**
   * If set to FALSE, only room owners can invite new participants
   */
  private final Boolean membersCanInvite;
  /**
   * If set to TRUE, room access is copy protected
   */
  private final Boolean copyProtected;

  /**
   * copyProtected is a primitive boolean, unlike the other flags, so it is always boxed to a
   * non-null value and getCopyProtected never returns null. The other Boolean flags may be null,
   * and unboxing them without a check throws NullPointerException.
   */
  public RoomCreatedApiMessageV2(final long timestamp, final String streamId, final String id,
      final Long creationDate, final String name, final Map<String, String> keywords,
      final String description, final Long createdByUserId, final Boolean readOnly,
      final Boolean discoverable, final Boolean isPublic, final Boolean membersCanInvite, final boolean copyProtected) {

    // The type name "RoomCreatedMessage" is fixed for this event.
    super("RoomCreatedMessage", timestamp, streamId, id);
    this.creationDate = creationDate;
    this.name = name;
    // The keywords map is kept without a copy, so changes made by the caller show through
    // getKeywords. A null map stays null.
    this.keywords = keywords;
    this.description = description;
    this.createdByUserId = createdByUserId;
    this.readOnly = readOnly;
    this.discoverable = discoverable;
    this.isPublic = isPublic;
    this.membersCanInvite = membersCanInvite;
    this.copyProtected = copyProtected;
  }

  public Long getCreationDate() {
    return creationDate;
  }

  public String getName() {
    return name;
  }

  public Map<String, String> getKeywords() {
    return keywords;
  }

  public String getDescription() {
    return description;
  }

  public Long getCreatedByUserId() {
    return createdByUserId;
  }

  public Boolean getReadOnly() {
    return readOnly;
  }

  public Boolean getDiscoverable() {
    return discoverable;
  }

  public Boolean getIsPublic() {
    return isPublic;
  }

  public Boolean getMembersCanInvite() {
    return membersCanInvite;
  }

  public Boolean getCopyProtected() {
    return copyProtected;
  }
}
