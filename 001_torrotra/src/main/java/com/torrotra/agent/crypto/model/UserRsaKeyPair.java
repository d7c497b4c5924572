package com.torrotra.agent.crypto.model;

import com.torrotra.security.v2.utils.SecurityKeyUtils;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.PrivateKey;
import java.util.Arrays;

import lombok.Data;

/**
 * The user's RSA key pair from the key manager: the user id and the PEM text of the private key.
 *
 */
@Data
public class UserRsaKeyPair {

  private final long userId;
  private final byte[] content;

  public PrivateKey toPrivateKey() throws GeneralSecurityException {
    return SecurityKeyUtils.parseRSAPrivateKey(new String(content, StandardCharsets.UTF_8));
  }

  /**
   * Overwrites the key material once it is no longer needed.
   */
  public void clearContent() {
    Arrays.fill(content, (byte) 0);
  }
}
