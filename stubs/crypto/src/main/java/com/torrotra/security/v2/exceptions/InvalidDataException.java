// Stands in for the crypto library's InvalidDataException (com.torrotra.security.v2.exceptions), which no registry serves.
package com.torrotra.security.v2.exceptions;

public class InvalidDataException extends Exception {

  public InvalidDataException(String message) {
    super(message);
  }
}
