/*
 * Signals an unsupported request as a 400 Bad Request carrying the caller's message.
 */
package com.torrotra.agent.api.exceptions;

import org.springframework.http.HttpStatus;

public class UnsupportedException extends SymphonySwaggerException {

  public UnsupportedException(String message) {
    super(HttpStatus.BAD_REQUEST, message);
  }
}
