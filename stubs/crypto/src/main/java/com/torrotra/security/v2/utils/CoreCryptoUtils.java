// Stands in for the crypto library's CoreCryptoUtils (com.torrotra.security.v2.utils): encrypts to and
// decrypts from a CiphertextTransportV4 with an AES key (GCM) or an RSA key pair (OAEP).
package com.torrotra.security.v2.utils;

import com.gs.ti.wpt.lc.security.cryptolib.AES;
import com.gs.ti.wpt.lc.security.cryptolib.RSA;
import com.torrotra.security.exceptions.SymphonyEncryptionException;
import com.torrotra.security.exceptions.SymphonyInputException;
import com.torrotra.security.v2.clientsdk.transport.CiphertextTransportV4;
import com.torrotra.security.v2.exceptions.CiphertextTransportException;

import java.security.Key;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;

public final class CoreCryptoUtils {

  private static final SecureRandom RANDOM = new SecureRandom();

  private CoreCryptoUtils() {
  }

  /**
   * @param key an AES key for GCM (or CBC) transports, an RSA private key for RSA transports
   * @param allowCbc whether an unauthenticated AES-CBC transport is accepted
   */
  public static byte[] decrypt(CiphertextTransportV4 transport, Key key, boolean allowCbc)
      throws SymphonyEncryptionException {
    try {
      int mode = transport.getEncryptionMode();
      if (mode == CiphertextTransportV4.MODE_RSA && key instanceof PrivateKey) {
        return RSA.DecryptOAEP((PrivateKey) key, transport.getCiphertext());
      }
      if (mode == CiphertextTransportV4.MODE_GCM && "AES".equals(key.getAlgorithm())) {
        return AES.DecryptGCM(transport.getCiphertext(), transport.getAuthData(), key.getEncoded(), transport.getIV(),
            transport.getTag());
      }
      if (mode == CiphertextTransportV4.MODE_CBC && allowCbc && "AES".equals(key.getAlgorithm())) {
        return AES.DecryptCBC(transport.getCiphertext(), key.getEncoded(), transport.getIV());
      }
      throw new SymphonyEncryptionException(
          "A " + key.getAlgorithm() + " key cannot decrypt a transport of encryption mode " + mode);
    } catch (SymphonyInputException e) {
      throw new SymphonyEncryptionException(e.getMessage(), e);
    }
  }

  /**
   * Encrypts with AES-256-GCM when given an AES key, wraps with RSA-OAEP when given an RSA public key.
   */
  public static CiphertextTransportV4 encrypt(byte[] plaintext, Key key, int keyVersion, int podId, long rotationId) {
    try {
      if (key instanceof PublicKey) {
        return new CiphertextTransportV4(CiphertextTransportV4.MODE_RSA, keyVersion, podId, rotationId, new byte[0],
            new byte[0], RSA.EncryptOAEP((PublicKey) key, plaintext));
      }
      byte[] iv = new byte[AES.GCM_IV_LENGTH];
      RANDOM.nextBytes(iv);
      CiphertextTransportV4 header = new CiphertextTransportV4(CiphertextTransportV4.MODE_GCM, keyVersion, podId,
          rotationId, iv, new byte[0], new byte[0]);
      byte[] sealed = AES.EncryptGCM(plaintext, header.getAuthData(), key.getEncoded(), iv);
      int ciphertextLength = sealed.length - AES.GCM_TAG_LENGTH;
      byte[] ciphertext = new byte[ciphertextLength];
      byte[] tag = new byte[AES.GCM_TAG_LENGTH];
      System.arraycopy(sealed, 0, ciphertext, 0, ciphertextLength);
      System.arraycopy(sealed, ciphertextLength, tag, 0, tag.length);
      return new CiphertextTransportV4(CiphertextTransportV4.MODE_GCM, keyVersion, podId, rotationId, iv, tag,
          ciphertext);
    } catch (SymphonyInputException | SymphonyEncryptionException e) {
      throw new CiphertextTransportException("Could not build the ciphertext transport: " + e.getMessage(), e);
    }
  }
}
