/*
 * Contract for advice that turns an exception of type T into a response of any body type. It is
 * given the servlet request, whose Accept header implementors may inspect.
 */
package com.torrotra.agent.api.exceptions.handlers;

import jakarta.annotation.Priority;
import jakarta.servlet.http.HttpServletRequest;

import org.springframework.http.ResponseEntity;

@Priority(value = -1)
@FunctionalInterface
public interface VXErrorExceptionHandler<T> {
  ResponseEntity handleException(T ex, HttpServletRequest req);
}
