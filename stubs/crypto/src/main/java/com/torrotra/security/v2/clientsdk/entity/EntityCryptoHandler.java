// Stands in for the crypto library's EntityCryptoHandler (com.torrotra.security.v2.clientsdk.entity):
// decrypts text encrypted with the entity key, a Base64 CiphertextTransportV4 as CDecryptionHelper
// makes it.
package com.torrotra.security.v2.clientsdk.entity;

import com.torrotra.security.exceptions.SymphonyEncryptionException;
import com.torrotra.security.exceptions.SymphonyInputException;
import com.torrotra.security.v2.exceptions.CiphertextTransportIsEmptyException;
import com.torrotra.security.v2.exceptions.CiphertextTransportVersionException;
import com.torrotra.security.v2.exceptions.InvalidDataException;
import com.torrotra.security.v2.helper.CDecryptionHelper;

public final class EntityCryptoHandler {

  private EntityCryptoHandler() {
  }

  public static String decrypt(String base64Transport, byte[] entityKey)
      throws InvalidDataException, SymphonyInputException, SymphonyEncryptionException {
    try {
      return new CDecryptionHelper(entityKey).decrypt(base64Transport);
    } catch (CiphertextTransportIsEmptyException | CiphertextTransportVersionException e) {
      throw new InvalidDataException(e.getMessage());
    }
  }
}
