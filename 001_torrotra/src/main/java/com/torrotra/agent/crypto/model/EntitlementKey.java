package com.torrotra.agent.crypto.model;

import lombok.Data;

/**
 * Wrapper class for the bytes of an Entitlement Key.
 *
 */
@Data
public class EntitlementKey {

  /**
   * Lombok equals compares array contents, and the getter returns this same array.
   */
  private final byte[] content;

}
