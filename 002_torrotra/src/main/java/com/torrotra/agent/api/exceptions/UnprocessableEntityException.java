/*
 * Signals that submitted data could not be processed, using a fixed message. Both constructors
 * pass BAD_REQUEST and UNPROCESSABLE_ENTITY to the base, and the second also keeps the underlying
 * cause.
 */
package com.torrotra.agent.api.exceptions;

import org.springframework.http.HttpStatus;

public class UnprocessableEntityException extends SymphonySwaggerException {

  private static final String MESSAGE = "The submitted data could not be processed";

  public UnprocessableEntityException() {
    super(HttpStatus.BAD_REQUEST, HttpStatus.UNPROCESSABLE_ENTITY, MESSAGE);
  }

  public UnprocessableEntityException(Throwable cause) {
    super(HttpStatus.BAD_REQUEST, HttpStatus.UNPROCESSABLE_ENTITY, MESSAGE, cause);
  }
}
