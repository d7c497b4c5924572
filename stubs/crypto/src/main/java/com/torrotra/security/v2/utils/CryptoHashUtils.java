// Stands in for the crypto library's CryptoHashUtils (com.torrotra.security.v2.utils).
package com.torrotra.security.v2.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class CryptoHashUtils {

  private CryptoHashUtils() {
  }

  public static byte[] sha256digest(byte[] data) {
    try {
      return MessageDigest.getInstance("SHA-256").digest(data);
    } catch (NoSuchAlgorithmException e) {
      throw new IllegalStateException("Every JVM provides SHA-256", e);
    }
  }
}
