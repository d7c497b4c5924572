// Stands in for the crypto library's IDecryptionHelper (com.torrotra.security.v2.helper): symmetric
// encryption with one AES-256 key into the CiphertextTransportV4 format, Base64 for text.
package com.torrotra.security.v2.helper;

import com.torrotra.security.exceptions.SymphonyEncryptionException;
import com.torrotra.security.exceptions.SymphonyInputException;
import com.torrotra.security.v2.exceptions.CiphertextTransportIsEmptyException;
import com.torrotra.security.v2.exceptions.CiphertextTransportVersionException;
import com.torrotra.security.v2.exceptions.InvalidDataException;

public interface IDecryptionHelper {

  /**
   * @return the Base64 transport of the UTF-8 bytes of the text
   */
  String encrypt(String clearText, int keyVersion, int podId, long rotationId) throws SymphonyEncryptionException;

  byte[] encrypt(byte[] clear, int keyVersion, int podId, long rotationId) throws SymphonyEncryptionException;

  String decrypt(String base64Transport) throws SymphonyEncryptionException, SymphonyInputException,
      CiphertextTransportIsEmptyException, CiphertextTransportVersionException, InvalidDataException;

  byte[] decrypt(byte[] transport) throws SymphonyEncryptionException, SymphonyInputException,
      CiphertextTransportIsEmptyException, CiphertextTransportVersionException, InvalidDataException;
}
