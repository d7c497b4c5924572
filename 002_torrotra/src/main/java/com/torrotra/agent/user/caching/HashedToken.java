package com.torrotra.agent.user.caching;

import lombok.EqualsAndHashCode;

import org.apache.commons.codec.digest.DigestUtils;

/**
 * A token kept only as its SHA-256 digest, so that caches keyed by tokens hold no usable
 * credential. Two equal tokens give equal keys.
 */
@EqualsAndHashCode
public final class HashedToken {

  private final String hash;

  /**
   * A null token gives a key equal only to other null tokens.
   */
  public HashedToken(String token) {
    this.hash = token == null ? null : DigestUtils.sha256Hex(token);
  }

  @Override
  public String toString() {
    return "HashedToken{" + hash + "}";
  }
}
