// Stands in for the crypto library's PBKDF (com.gs.ti.wpt.lc.security.cryptolib): PBKDF2 with
// HMAC-SHA256 on BouncyCastle, giving a 32-byte (AES-256) key.
package com.gs.ti.wpt.lc.security.cryptolib;

import com.torrotra.security.exceptions.SymphonyInputException;

import org.bouncycastle.crypto.digests.SHA256Digest;
import org.bouncycastle.crypto.generators.PKCS5S2ParametersGenerator;
import org.bouncycastle.crypto.params.KeyParameter;

public final class PBKDF {

  private static final int KEY_BITS = 256;

  private PBKDF() {
  }

  public static byte[] PBKDF2_SHA256(byte[] password, byte[] salt, int iterations) throws SymphonyInputException {
    if (password == null || password.length == 0 || salt == null || salt.length == 0 || iterations < 1) {
      throw new SymphonyInputException("PBKDF2 needs a password, a salt and a positive iteration count");
    }
    PKCS5S2ParametersGenerator generator = new PKCS5S2ParametersGenerator(new SHA256Digest());
    generator.init(password, salt, iterations);
    return ((KeyParameter) generator.generateDerivedMacParameters(KEY_BITS)).getKey();
  }
}
