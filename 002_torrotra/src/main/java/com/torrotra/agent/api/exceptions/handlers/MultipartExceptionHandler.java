/*
 * Spring advice that answers any MultipartException with a 400 whose Error message is the
 * root-cause text. The full exception is logged first.
 */
package com.torrotra.agent.api.exceptions.handlers;

import com.torrotra.agent.api.model.Error;

import lombok.extern.slf4j.Slf4j;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.multipart.MultipartException;

@Slf4j
@ControllerAdvice
public class MultipartExceptionHandler implements V1ErrorExceptionHandler<MultipartException> {

  private static final String INTERNAL_EX_ERROR_MSG = "Internal exception: %s";

  @Override
  @ExceptionHandler(MultipartException.class)
  public ResponseEntity<Error> handleException(MultipartException ex) {
    log.error(String.format(INTERNAL_EX_ERROR_MSG, ex.getMessage()), ex);

    Error error = new Error();
    // getMostSpecificCause returns the deepest cause, or the exception itself, so the client sees
    // the root message rather than the wrapper's.
    error.setMessage(ex.getMostSpecificCause().getMessage());
    error.setCode(HttpStatus.BAD_REQUEST.value());
    return new ResponseEntity<>(error, HttpStatus.BAD_REQUEST);
  }
}
