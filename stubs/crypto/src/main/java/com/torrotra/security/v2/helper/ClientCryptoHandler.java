// Stands in for the crypto library's ClientCryptoHandler (com.torrotra.security.v2.helper): decrypts
// a CiphertextTransportV4 (bytes, or Base64 text) with a raw AES-256 key, as CDecryptionHelper does.
package com.torrotra.security.v2.helper;

import com.torrotra.security.exceptions.SymphonyEncryptionException;
import com.torrotra.security.exceptions.SymphonyInputException;
import com.torrotra.security.v2.exceptions.CiphertextTransportIsEmptyException;
import com.torrotra.security.v2.exceptions.CiphertextTransportVersionException;
import com.torrotra.security.v2.exceptions.InvalidDataException;

public class ClientCryptoHandler {

  public byte[] decryptMsg(byte[] key, byte[] transport) throws SymphonyEncryptionException, SymphonyInputException,
      InvalidDataException, CiphertextTransportIsEmptyException, CiphertextTransportVersionException {
    return new CDecryptionHelper(key).decrypt(transport);
  }

  public String decryptMsg(byte[] key, String base64Transport) throws SymphonyEncryptionException,
      SymphonyInputException, InvalidDataException, CiphertextTransportIsEmptyException,
      CiphertextTransportVersionException {
    return new CDecryptionHelper(key).decrypt(base64Transport);
  }
}
