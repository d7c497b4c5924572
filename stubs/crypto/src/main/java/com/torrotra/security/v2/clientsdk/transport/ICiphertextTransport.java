// Stands in for the crypto library's ICiphertextTransport (com.torrotra.security.v2.clientsdk.transport):
// the parsed parts of a ciphertext transport; see CiphertextTransportV4 for the byte layout.
package com.torrotra.security.v2.clientsdk.transport;

public interface ICiphertextTransport {

  Integer getEncryptionMode();

  Long getRotationId();

  /** The header bytes, authenticated by AES-GCM. */
  byte[] getAuthData();

  byte[] getIV();

  byte[] getTag();

  byte[] getCiphertext();
}
