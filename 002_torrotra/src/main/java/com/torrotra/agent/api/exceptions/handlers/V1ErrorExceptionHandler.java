/*
 * Contract for advice that turns an exception of type T into a response with an Error body,
 * without access to the request.
 */
package com.torrotra.agent.api.exceptions.handlers;

import javax.annotation.Priority;

import org.springframework.http.ResponseEntity;

@Priority(value = -1)
@FunctionalInterface
public interface V1ErrorExceptionHandler<T> {
  ResponseEntity<com.torrotra.agent.api.model.Error> handleException(T ex);
}
