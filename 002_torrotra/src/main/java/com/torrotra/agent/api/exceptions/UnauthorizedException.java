/*
 * Signals a 401 Unauthorized failure that carries the caller's message to the shared exception
 * base.
 */
package com.torrotra.agent.api.exceptions;

import org.springframework.http.HttpStatus;

public class UnauthorizedException extends SymphonySwaggerException {

  public UnauthorizedException(String message) {
    super(HttpStatus.UNAUTHORIZED, message);
  }
}
