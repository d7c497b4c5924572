package com.torrotra.agent.crypto.model;

import lombok.Data;

/**
 * Wrapper class for the bytes of an Entity Key.
 *
 */
@Data
public class EntityKey {

  private final byte[] content;
}
