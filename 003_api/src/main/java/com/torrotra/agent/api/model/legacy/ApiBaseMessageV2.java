package com.torrotra.agent.api.model.legacy;

/**
 * What every V2 legacy message holds: the fields of ApiBaseMessage, its type name read as the
 * V2 message type.
 *
 * @deprecated
 */
@Deprecated
public class ApiBaseMessageV2 extends ApiBaseMessage {

  public ApiBaseMessageV2(final String v2MessageType, final Long timestamp, final String streamId,
      final String id) {
    super(v2MessageType, timestamp, streamId, id);
  }

  /**
   * Type name of the message, fixed by each subclass, e.g. "V2Message".
   */
  public String getV2MessageType() {
    return getMessageType();
  }
}
