// Stands in for the crypto library's SymphonyInputException (com.torrotra.security.exceptions), which no registry serves.
package com.torrotra.security.exceptions;

public class SymphonyInputException extends Exception {

  public SymphonyInputException(String message) {
    super(message);
  }

  public SymphonyInputException(String message, Throwable cause) {
    super(message, cause);
  }

  public SymphonyInputException(Throwable cause) {
    super(cause);
  }
}
