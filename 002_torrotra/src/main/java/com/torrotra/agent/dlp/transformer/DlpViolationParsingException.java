package com.torrotra.agent.dlp.transformer;

import lombok.Getter;

/**
 * A DLP violation that could not be turned into an API model. The event id is null when the
 * violation has none.
 */
@Getter
public class DlpViolationParsingException extends Exception {

  private final String eventId;

  public DlpViolationParsingException(String eventId, String message) {
    super(message);
    this.eventId = eventId;
  }

  public DlpViolationParsingException(String eventId, String message, Throwable cause) {
    super(message, cause);
    this.eventId = eventId;
  }
}
