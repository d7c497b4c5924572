package com.torrotra.agent.crypto.model;

import lombok.Data;

/**
 * Wrapper class for the bytes of a Content Key.
 *
 */
@Data
public class ContentKey {

  /**
   * Lombok equals compares array contents, and the getter returns this same array.
   */
  private final byte[] content;

}
