// Stands in for the crypto library's CiphertextTransportException (com.torrotra.security.v2.exceptions):
// unchecked, thrown when a ciphertext transport cannot be built.
package com.torrotra.security.v2.exceptions;

public class CiphertextTransportException extends RuntimeException {

  public CiphertextTransportException(String message, Throwable cause) {
    super(message, cause);
  }
}
