// Stands in for the crypto library's CiphertextTransportIsEmptyException (com.torrotra.security.v2.exceptions), which no registry serves.
package com.torrotra.security.v2.exceptions;

public class CiphertextTransportIsEmptyException extends Exception {

  public CiphertextTransportIsEmptyException(String message) {
    super(message);
  }
}
