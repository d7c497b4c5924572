// Stands in for the crypto library's CiphertextTransportVersionException (com.torrotra.security.v2.exceptions), which no registry serves.
package com.torrotra.security.v2.exceptions;

public class CiphertextTransportVersionException extends Exception {

  public CiphertextTransportVersionException(String message) {
    super(message);
  }
}
