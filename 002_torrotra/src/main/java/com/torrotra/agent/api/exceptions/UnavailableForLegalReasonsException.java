/*
 * Signals that DLP checks rejected content, and answers with 451 Unavailable For Legal Reasons.
 * The constructor builds a readable summary of where each result was detected. It also passes the
 * raw results through ExceptionDetailsWrapper so they travel with the exception as details.
 */
package com.torrotra.agent.api.exceptions;

import com.torrotra.agent.api.exceptions.utils.ExceptionDetailsWrapper;
import com.torrotra.agent.dlp.response.DLPExceptionResponse;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.http.HttpStatus;

public class UnavailableForLegalReasonsException extends SymphonySwaggerException {

  private static final String MESSAGE_TEXT = "message";
  private static final String MESSAGE_ATTACHMENT = "attachment";
  private static final String MESSAGE_ATTACHMENT_NAME = "attachment name";
  private static final String MESSAGE_SIGNAL = "signal";
  private static final String MESSAGE_PRESENTATION_ML = "presentation ml";


  public UnavailableForLegalReasonsException(List<DLPExceptionResponse> results) {
    super(HttpStatus.UNAVAILABLE_FOR_LEGAL_REASONS, buildMessage(results),
        ExceptionDetailsWrapper.wrapDetails(results));
  }

  /**
   * Maps each result's detectionIn value to a phrase and drops null or blank ones. A Set merges
   * duplicates, so the joined phrases come in no fixed order. Example: TEXT, ATTACHMENT, TEXT
   * gives "Compliance issues found in message, attachment" in either order. An empty list gives
   * just "Compliance issues found".
   */
  private static String buildMessage(List<DLPExceptionResponse> results) {
    StringBuilder message = new StringBuilder("Compliance issues found");
    Set<String> detections = results.stream().filter(result -> result.getDetectionIn() != null)
        .map(result -> {
          switch (result.getDetectionIn()) {
            case "TEXT":
              return MESSAGE_TEXT;
            case "ATTACHMENT":
              return MESSAGE_ATTACHMENT;
            case "ATTACHMENT_NAME":
              return MESSAGE_ATTACHMENT_NAME;
            case "SIGNAL_NAME":
              return MESSAGE_SIGNAL;
            case "PRESENTATION_ML":
              return MESSAGE_PRESENTATION_ML;
            default:
              // Kinds not listed are lowercased with underscores turned to spaces, so FOO_BAR
              // becomes "foo bar".
              return result.getDetectionIn().toLowerCase().replace("_", " ");
          }
        })
        .filter(StringUtils::isNotBlank)
        .collect(Collectors.toSet());

    if (!detections.isEmpty()) {
      message.append(" in ").append(String.join(", ", detections));
    }
    return message.toString();
  }
}
