/*
 * Private-constructor holder for two Spring HttpStatus constants, INVALID_STREAM_ID as 201 CREATED
 * and INVALID_MESSAGE_XML as 202 ACCEPTED.
 */
package com.torrotra.agent.api.exceptions.utils;

import org.springframework.http.HttpStatus;

public class ApiCustomErrorStatus {

  public static final HttpStatus INVALID_STREAM_ID = HttpStatus.CREATED;
  public static final HttpStatus INVALID_MESSAGE_XML = HttpStatus.ACCEPTED;

  private ApiCustomErrorStatus() {
  }
}
