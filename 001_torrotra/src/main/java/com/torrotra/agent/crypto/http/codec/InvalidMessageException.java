package com.torrotra.agent.crypto.http.codec;

/**
 * Error raised when the message is invalid.
 *
 */
@SuppressWarnings("serial")
public class InvalidMessageException extends RuntimeException {

  /**
   * Unchecked, so codec callers are not forced to catch it.
   */
  public InvalidMessageException(Throwable cause) {
    super(cause);
  }
}
