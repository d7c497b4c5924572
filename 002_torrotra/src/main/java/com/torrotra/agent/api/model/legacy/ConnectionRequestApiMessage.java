/*
 * Immutable event object for a user connection request: the constructor tags it with the fixed
 * type name "ConnectionRequestMessage" through the base class, stores the request fields exactly
 * as given, and the getters return them unchanged.
 */
package com.torrotra.agent.api.model.legacy;

/**
 * User connection request message.
 *
 * @see com.torrotra.ecma.model.user.UserConnection
 * @deprecated
 */
@Deprecated
public class ConnectionRequestApiMessage extends ApiBaseMessageV2 {

  /**
   * All request fields are boxed and stored without any checks, so each one may be null when the
   * sender left it out.
   */
  private final Long requestingUserId;
  private final Long targetUserId;
  private final String status;
  private final Long firstRequestedAt;
  private final Long updatedAt;
  private final Integer requestCounter;

  public ConnectionRequestApiMessage(final Long timestamp, final String streamId, final String messageId,
      final Long requestingUserId, final Long targetUserId, final String status, final Long firstRequestedAt,
      final Long updatedAt, final Integer requestCounter) {

    // The type name is fixed here, so callers cannot choose it; the other three arguments go to
    // the base class unchanged.
    super("ConnectionRequestMessage", timestamp, streamId, messageId);
    this.requestingUserId = requestingUserId;
    this.targetUserId = targetUserId;
    this.status = status;
    this.firstRequestedAt = firstRequestedAt;
    this.updatedAt = updatedAt;
    this.requestCounter = requestCounter;
  }

  public Long getRequestingUserId() {
    return requestingUserId;
  }

  public Long getTargetUserId() {
    return targetUserId;
  }

  public String getStatus() {
    return status;
  }

  public Long getFirstRequestedAt() {
    return firstRequestedAt;
  }

  public Long getUpdatedAt() {
    return updatedAt;
  }

  public Integer getRequestCounter() {
    return requestCounter;
  }
}
