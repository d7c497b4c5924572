package com.torrotra.agent.api.model.legacy;

import java.util.Comparator;
import java.util.Objects;

/**
 * What every V2 legacy message holds. Messages sort by timestamp, then by id, so a set of them
 * keeps each message once however often it was read, in the order it was sent.
 *
 * @deprecated
 */
@Deprecated
public class ApiBaseMessageV2 implements Comparable<ApiBaseMessageV2> {

  private static final Comparator<ApiBaseMessageV2> ORDER = Comparator
      .comparing(ApiBaseMessageV2::getTimestamp, Comparator.nullsFirst(Comparator.naturalOrder()))
      .thenComparing(ApiBaseMessageV2::getId, Comparator.nullsFirst(Comparator.naturalOrder()));

  /**
   * Type name of the message, fixed by each subclass, e.g. "V2Message".
   */
  private final String v2MessageType;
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

  public ApiBaseMessageV2(final String v2MessageType, final Long timestamp, final String streamId,
      final String id) {
    this.v2MessageType = v2MessageType;
    this.timestamp = timestamp;
    this.streamId = streamId;
    this.id = id;
  }

  public String getV2MessageType() {
    return v2MessageType;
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
  public int compareTo(final ApiBaseMessageV2 other) {
    return ORDER.compare(this, other);
  }

  /**
   * Equal exactly when compareTo gives 0.
   */
  @Override
  public boolean equals(final Object o) {
    return o instanceof ApiBaseMessageV2 && compareTo((ApiBaseMessageV2) o) == 0;
  }

  @Override
  public int hashCode() {
    return Objects.hash(timestamp, id);
  }
}
