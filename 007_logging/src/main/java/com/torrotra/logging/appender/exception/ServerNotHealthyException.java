package com.torrotra.logging.appender.exception;

import java.io.IOException;

/**
 * Exception thrown by a probe to notify that the server is 
 * not ready to accept log event pushes yet.
 */
public class ServerNotHealthyException extends IOException {
  /** Constructor for an empty probe failure issue */
  public ServerNotHealthyException() { }

  /**
   * Constructor for issue with a message
   * 
   * @param message The message
   */
  public ServerNotHealthyException(String message) {
    // Being an IOException, it passes through methods that declare IOException, so callers handle
    // a server that is not ready like any other I/O failure.
    super(message);
  }

  /**
   * Constructor for exception case
   * 
   * @param message The message
   * @param cause The specific exception
   */
  public ServerNotHealthyException(String message, Throwable cause) {
    super(message, cause);
  }

  /**
   * Constructor for just chaining an exception
   * 
   * @param cause The specific exception
   */
  public ServerNotHealthyException(Throwable cause) {
    super(cause);
  }
}
