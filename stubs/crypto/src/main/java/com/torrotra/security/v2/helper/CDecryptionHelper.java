// Stands in for the crypto library's CDecryptionHelper (com.torrotra.security.v2.helper): AES-256-GCM
// with the key it is built with, into and out of the CiphertextTransportV4 format.
package com.torrotra.security.v2.helper;

import com.gs.ti.wpt.lc.security.cryptolib.AES;
import com.torrotra.security.exceptions.SymphonyEncryptionException;
import com.torrotra.security.exceptions.SymphonyInputException;
import com.torrotra.security.v2.clientsdk.transport.CiphertextFactory;
import com.torrotra.security.v2.clientsdk.transport.CiphertextTransportV4;
import com.torrotra.security.v2.exceptions.CiphertextTransportException;
import com.torrotra.security.v2.exceptions.CiphertextTransportIsEmptyException;
import com.torrotra.security.v2.exceptions.CiphertextTransportVersionException;
import com.torrotra.security.v2.exceptions.InvalidDataException;
import com.torrotra.security.v2.utils.CoreCryptoUtils;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.spec.SecretKeySpec;

public class CDecryptionHelper implements IDecryptionHelper {

  private final byte[] key;

  public CDecryptionHelper(byte[] key) {
    this.key = key;
  }

  @Override
  public String encrypt(String clearText, int keyVersion, int podId, long rotationId)
      throws SymphonyEncryptionException {
    if (clearText == null) {
      throw new SymphonyEncryptionException("No text to encrypt");
    }
    return Base64.getEncoder()
        .encodeToString(encrypt(clearText.getBytes(StandardCharsets.UTF_8), keyVersion, podId, rotationId));
  }

  @Override
  public byte[] encrypt(byte[] clear, int keyVersion, int podId, long rotationId) throws SymphonyEncryptionException {
    if (clear == null || key == null || key.length != AES.KEY_LENGTH) {
      throw new SymphonyEncryptionException("Encryption needs data and a " + AES.KEY_LENGTH + "-byte key");
    }
    try {
      return CoreCryptoUtils.encrypt(clear, new SecretKeySpec(key, "AES"), keyVersion, podId, rotationId).toBytes();
    } catch (CiphertextTransportException e) {
      throw new SymphonyEncryptionException(e.getMessage(), e);
    }
  }

  @Override
  public String decrypt(String base64Transport) throws SymphonyEncryptionException, SymphonyInputException,
      CiphertextTransportIsEmptyException, CiphertextTransportVersionException, InvalidDataException {
    if (base64Transport == null) {
      throw new CiphertextTransportIsEmptyException("The ciphertext transport is empty");
    }
    final byte[] transport;
    try {
      transport = Base64.getDecoder().decode(base64Transport);
    } catch (IllegalArgumentException e) {
      throw new InvalidDataException("The ciphertext transport is not Base64: " + e.getMessage());
    }
    return new String(decrypt(transport), StandardCharsets.UTF_8);
  }

  @Override
  public byte[] decrypt(byte[] transport) throws SymphonyEncryptionException, SymphonyInputException,
      CiphertextTransportIsEmptyException, CiphertextTransportVersionException, InvalidDataException {
    if (key == null || key.length != AES.KEY_LENGTH) {
      throw new SymphonyInputException("Decryption needs a " + AES.KEY_LENGTH + "-byte key");
    }
    CiphertextTransportV4 parsed = (CiphertextTransportV4) CiphertextFactory.getTransport(transport);
    return CoreCryptoUtils.decrypt(parsed, new SecretKeySpec(key, "AES"), true);
  }
}
