// Stands in for the crypto library's SymphonyPEMFormatException (com.torrotra.security.exceptions), which no registry serves.
package com.torrotra.security.exceptions;

public class SymphonyPEMFormatException extends Exception {

  public SymphonyPEMFormatException(String message) {
    super(message);
  }

  public SymphonyPEMFormatException(String message, Throwable cause) {
    super(message, cause);
  }

  public SymphonyPEMFormatException(Throwable cause) {
    super(cause);
  }
}
