/*
 * One page of results with its offset, total and more-pages flag. Every public constructor except
 * the Lombok ones goes through the private one, which checks and stores offset and data.
 */
package com.torrotra.agent.backend.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.torrotra.agent.crypto.model.OffsetResult;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@JsonIgnoreProperties(ignoreUnknown = true)
@AllArgsConstructor
@NoArgsConstructor
public class PagedResponse<E> extends ResponseEnvelope {
  private int offset;
  private boolean hasMore;
  private Long total = 0L;
  private List<E> data;

  /**
   * Takes the offset, total matched and data from an OffsetResult and lets the total-based
   * constructor work out hasMore.
   */
  public PagedResponse(OffsetResult<E> offsetResult) {
    this(Integer.valueOf(offsetResult.getOffset()), offsetResult.getTotalMatched(), offsetResult.getData());
  }

  public PagedResponse(Integer offset, long total, List<E> data) {
    this(offset, data);
    // More pages remain when this page ends before the total: offset 20 with 10 items and total 35
    // gives 30 < 35, so hasMore is true, while a total of 30 gives false.
    this.hasMore = this.offset + data.size() < total;
    this.total = total;
  }

  public PagedResponse(Integer offset, boolean hasMore, List<E> data) {
    this(offset, data);
    this.hasMore = hasMore;
  }

  /**
   * Rejects a negative offset or null data, and a null offset becomes 0. The Lombok no-args
   * constructor skips these checks, leaving data null and total at 0.
   */
  private PagedResponse(Integer offset, List<E> data) {
    if (offset != null && offset < 0) {
      throw new IllegalArgumentException("Offset may not be less than 0.");
    } else if (data == null) {
      throw new IllegalArgumentException("Data may not be null.");
    } else {
      this.offset = offset == null ? 0 : offset;
      this.data = data;
    }
  }
}
