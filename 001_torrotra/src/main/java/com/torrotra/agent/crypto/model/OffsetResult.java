package com.torrotra.agent.crypto.model;

import java.util.Collections;
import java.util.List;

/**
 * Encapsulates a results set together with its offset and total number of matches.
 */
@SuppressWarnings("unused")
public class OffsetResult<T> {
  private final int offset;
  private final long total;
  private final List<T> data;

  /**
   * Empty result: no data, zero total, offset zero.
   */
  public OffsetResult() {
    this(Collections.emptyList(), 0, 0);
  }

  /**
   * Arguments come in a different order from the fields. Total counts all matches, so it can
   * exceed data.size().
   */
  public OffsetResult(List<T> data, long total, int offset) {
    this.offset = offset;
    this.total = total;
    this.data = data;
  }

  public int getOffset() {
    return offset;
  }

  public long getTotalMatched() {
    return total;
  }

  public List<T> getData() {
    return data;
  }
}
