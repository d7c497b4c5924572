/*
 * Immutable generic holder for an error details object of any type, built only through
 * wrapDetails, with Lombok supplying getDetails.
 */
package com.torrotra.agent.api.exceptions.utils;

import lombok.Getter;

@Getter
public class ExceptionDetailsWrapper<T> {

  private final T details;

  private ExceptionDetailsWrapper(T details) {
    this.details = details;
  }

  public static <I> ExceptionDetailsWrapper<I> wrapDetails(I details) {
    return new ExceptionDetailsWrapper<>(details);
  }

}
