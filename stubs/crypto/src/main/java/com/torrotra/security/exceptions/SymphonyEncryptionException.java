// Stands in for the crypto library's SymphonyEncryptionException (com.torrotra.security.exceptions), which no registry serves.
package com.torrotra.security.exceptions;

public class SymphonyEncryptionException extends Exception {

  public SymphonyEncryptionException(String message) {
    super(message);
  }

  public SymphonyEncryptionException(String message, Throwable cause) {
    super(message, cause);
  }

  public SymphonyEncryptionException(Throwable cause) {
    super(cause);
  }
}
