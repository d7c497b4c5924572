// Stands in for the crypto library's AES (com.gs.ti.wpt.lc.security.cryptolib) on the JDK's JCA:
// AES-256-GCM with a separate 16-byte tag and AES-256-CBC without padding (legacy wrapped keys).
package com.gs.ti.wpt.lc.security.cryptolib;

import com.torrotra.security.exceptions.SymphonyEncryptionException;
import com.torrotra.security.exceptions.SymphonyInputException;
import com.torrotra.security.v2.exceptions.SymphonyComputedKeyIdAndExpectedKeyIdMistmatchException;

import java.security.GeneralSecurityException;
import java.util.Arrays;

import javax.crypto.AEADBadTagException;
import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AES {

  public static final int KEY_LENGTH = 32;
  public static final int GCM_IV_LENGTH = 12;
  public static final int GCM_TAG_LENGTH = 16;
  public static final int CBC_IV_LENGTH = 16;

  private AES() {
  }

  /**
   * @return the ciphertext followed by the 16-byte tag
   */
  public static byte[] EncryptGCM(byte[] plaintext, byte[] authData, byte[] key, byte[] iv)
      throws SymphonyInputException, SymphonyEncryptionException {
    checkInput(plaintext, key, iv, GCM_IV_LENGTH);
    try {
      Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
      cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new GCMParameterSpec(GCM_TAG_LENGTH * 8, iv));
      cipher.updateAAD(authData);
      return cipher.doFinal(plaintext);
    } catch (GeneralSecurityException e) {
      throw new SymphonyEncryptionException("AES-GCM encryption failed", e);
    }
  }

  public static byte[] DecryptGCM(byte[] ciphertext, byte[] authData, byte[] key, byte[] iv, byte[] tag)
      throws SymphonyInputException, SymphonyEncryptionException {
    checkInput(ciphertext, key, iv, GCM_IV_LENGTH);
    if (tag == null || tag.length != GCM_TAG_LENGTH) {
      throw new SymphonyInputException("AES-GCM tag must be " + GCM_TAG_LENGTH + " bytes");
    }
    try {
      Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
      cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new GCMParameterSpec(GCM_TAG_LENGTH * 8, iv));
      cipher.updateAAD(authData);
      byte[] withTag = Arrays.copyOf(ciphertext, ciphertext.length + tag.length);
      System.arraycopy(tag, 0, withTag, ciphertext.length, tag.length);
      return cipher.doFinal(withTag);
    } catch (AEADBadTagException e) {
      throw new SymphonyComputedKeyIdAndExpectedKeyIdMistmatchException(
          "The key does not match the one the ciphertext was encrypted with", e);
    } catch (GeneralSecurityException e) {
      throw new SymphonyEncryptionException("AES-GCM decryption failed", e);
    }
  }

  public static byte[] DecryptCBC(byte[] ciphertext, byte[] key, byte[] iv)
      throws SymphonyInputException, SymphonyEncryptionException {
    checkInput(ciphertext, key, iv, CBC_IV_LENGTH);
    try {
      Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
      cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
      return cipher.doFinal(ciphertext);
    } catch (GeneralSecurityException e) {
      throw new SymphonyEncryptionException("AES-CBC decryption failed", e);
    }
  }

  private static void checkInput(byte[] data, byte[] key, byte[] iv, int ivLength) throws SymphonyInputException {
    if (data == null) {
      throw new SymphonyInputException("No data given");
    }
    if (key == null || key.length != KEY_LENGTH) {
      throw new SymphonyInputException("AES key must be " + KEY_LENGTH + " bytes");
    }
    if (iv == null || iv.length != ivLength) {
      throw new SymphonyInputException("IV must be " + ivLength + " bytes");
    }
  }
}
