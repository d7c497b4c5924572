package com.torrotra.agent.api.model.legacy;

import java.util.Comparator;
import java.util.Objects;

/**
 * What every legacy message holds. Messages sort by timestamp, then by id, stream and type, so a set of them keeps
 * each message once however often it was read, in the order it was sent.
 *
 * @deprecated
 */
@Deprecated
public class ApiBaseMessage implements Comparable<ApiBaseMessage> {

  private static final Comparator<ApiBaseMessage> ORDER = Comparator
      .comparing(ApiBaseMessage::getTimestamp, Comparator.nullsFirst(Comparator.naturalOrder()))
      .thenComparing(ApiBaseMessage::getId, Comparator.nullsFirst(Comparator.naturalOrder()))
      .thenComparing(ApiBaseMessage::getStreamId, Comparator.nullsFirst(Comparator.naturalOrder()))
      .thenComparing(ApiBaseMessage::getMessageType,
          Comparator.nullsFirst(Comparator.naturalOrder()));

  /**
   * Type name of the message, fixed by each subclass.
   */
  private final String messageType;
  /**
   * Milliseconds since the epoch; may be null, as a connection request can come without one.
   */
  private final Long timestamp;
  /**
   * Stream the message was sent to.
   */
  private final String streamId;
  /**
   * Message ID, null when not known.
   */
  private final String id;

  public ApiBaseMessage(final String messageType, final Long timestamp, final String streamId,
      final String id) {
    this.messageType = messageType;
    this.timestamp = timestamp;
    this.streamId = streamId;
    this.id = id;
  }

  public String getMessageType() {
    return messageType;
  }

  public Long getTimestamp() {
    return timestamp;
  }

  public String getStreamId() {
    return streamId;
  }

  public String getId() {
    return id;
  }

  @Override
  public int compareTo(final ApiBaseMessage other) {
    return ORDER.compare(this, other);
  }

  /**
   * Equal exactly when compareTo gives 0.
   */
  @Override
  public boolean equals(final Object o) {
    return o instanceof ApiBaseMessage && compareTo((ApiBaseMessage) o) == 0;
  }

  @Override
  public int hashCode() {
    return Objects.hash(timestamp, id);
  }
}
