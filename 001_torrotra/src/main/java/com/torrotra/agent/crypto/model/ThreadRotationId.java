package com.torrotra.agent.crypto.model;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * POJO identifying a thread key by stream id and rotation id.
 *
 */
@Data
@AllArgsConstructor
public class ThreadRotationId {

  /**
   * Equality uses both fields, so changing either alters the hashCode seen by hashed collections.
   */
  private String streamId;
  private long rotationId;

}
