// Stands in for the crypto library's CiphertextFactory (com.torrotra.security.v2.clientsdk.transport):
// reads a ciphertext transport from its bytes, checking the version byte first.
package com.torrotra.security.v2.clientsdk.transport;

import com.torrotra.security.v2.exceptions.CiphertextTransportIsEmptyException;
import com.torrotra.security.v2.exceptions.CiphertextTransportVersionException;
import com.torrotra.security.v2.exceptions.InvalidDataException;

public final class CiphertextFactory {

  private CiphertextFactory() {
  }

  public static ICiphertextTransport getTransport(byte[] bytes)
      throws CiphertextTransportIsEmptyException, CiphertextTransportVersionException, InvalidDataException {
    if (bytes == null || bytes.length == 0) {
      throw new CiphertextTransportIsEmptyException("The ciphertext transport is empty");
    }
    if (bytes[0] != CiphertextTransportV4.VERSION) {
      throw new CiphertextTransportVersionException("Unsupported ciphertext transport version " + bytes[0]);
    }
    return CiphertextTransportV4.parse(bytes);
  }
}
