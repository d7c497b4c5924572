package com.torrotra.agent.crypto.model;

import java.security.Key;

import javax.crypto.spec.SecretKeySpec;

import lombok.Value;

/**
 * Wrapper for the bytes of a user account key.
 *
 */
@Value
public class UserAccountKey {

  private final byte[] content;

  /**
   * Convert the account key into an AES secret key.
   *
   * @return key
   */
  public Key toSecretKey() {
    // Length is not checked here. AES ciphers accept only 16-, 24- or 32-byte keys.
    return new SecretKeySpec(this.getContent(), "AES");
  }
}
