// Stands in for the crypto library's RSA (com.gs.ti.wpt.lc.security.cryptolib) on the JDK's JCA.
// The project's one wrapped-key format: the key bytes encrypted with RSA-OAEP, SHA-256 and
// MGF1-SHA-256, for the recipient's RSA public key (256 bytes for a 2048-bit key).
package com.gs.ti.wpt.lc.security.cryptolib;

import com.torrotra.security.exceptions.SymphonyEncryptionException;
import com.torrotra.security.exceptions.SymphonyInputException;
import com.torrotra.security.exceptions.SymphonyPEMFormatException;
import com.torrotra.security.v2.utils.SecurityKeyUtils;

import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.MGF1ParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.spec.OAEPParameterSpec;
import javax.crypto.spec.PSource;

public final class RSA {

  /** The only padding there is: OAEP with SHA-256 and MGF1-SHA-256. */
  public static final int OAEP_SHA256 = 0;

  private static final OAEPParameterSpec OAEP = new OAEPParameterSpec("SHA-256", "MGF1", MGF1ParameterSpec.SHA256,
      PSource.PSpecified.DEFAULT);

  private RSA() {
  }

  public static byte[] Decrypt(String privateKeyPem, byte[] wrapped, int padding)
      throws SymphonyInputException, SymphonyPEMFormatException, SymphonyEncryptionException {
    checkInput(privateKeyPem, wrapped, padding);
    try {
      return DecryptOAEP(SecurityKeyUtils.parseRSAPrivateKey(privateKeyPem), wrapped);
    } catch (GeneralSecurityException e) {
      throw new SymphonyPEMFormatException("Invalid RSA private key", e);
    }
  }

  public static byte[] Encrypt(String publicKeyPem, byte[] data, int padding)
      throws SymphonyInputException, SymphonyPEMFormatException, SymphonyEncryptionException {
    checkInput(publicKeyPem, data, padding);
    try {
      return EncryptOAEP(SecurityKeyUtils.parseRSAPublicKey(publicKeyPem), data);
    } catch (GeneralSecurityException e) {
      throw new SymphonyPEMFormatException("Invalid RSA public key", e);
    }
  }

  public static byte[] DecryptOAEP(PrivateKey key, byte[] wrapped) throws SymphonyEncryptionException {
    return run(Cipher.DECRYPT_MODE, key, wrapped);
  }

  public static byte[] EncryptOAEP(PublicKey key, byte[] data) throws SymphonyEncryptionException {
    return run(Cipher.ENCRYPT_MODE, key, data);
  }

  private static byte[] run(int mode, Key key, byte[] data) throws SymphonyEncryptionException {
    try {
      Cipher cipher = Cipher.getInstance("RSA/ECB/OAEPPadding");
      cipher.init(mode, key, OAEP);
      return cipher.doFinal(data);
    } catch (GeneralSecurityException e) {
      throw new SymphonyEncryptionException("RSA-OAEP " + (mode == Cipher.ENCRYPT_MODE ? "encryption" : "decryption")
          + " failed", e);
    }
  }

  private static void checkInput(String pem, byte[] data, int padding) throws SymphonyInputException {
    if (pem == null || pem.isEmpty() || data == null || data.length == 0) {
      throw new SymphonyInputException("RSA needs a PEM key and data");
    }
    if (padding != OAEP_SHA256) {
      throw new SymphonyInputException("Unsupported RSA padding " + padding);
    }
  }
}
