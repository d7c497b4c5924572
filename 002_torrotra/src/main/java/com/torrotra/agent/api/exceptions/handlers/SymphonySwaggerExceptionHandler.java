/*
 * Spring advice that renders SymphonySwaggerException and two related types into responses. The
 * general handler checks several cases in order: a 429 with Retry-After, a refused connection
 * (503), and statuses outside a supported set. For the last case it collapses a 4xx to 400 and a
 * 5xx to 500 before building the body. The body is the V2 error shape when the exception carries
 * details, otherwise the plain Error. When the client accepts only octet-stream, the chosen body
 * is serialised to JSON bytes by the shared ObjectMapper.
 */
package com.torrotra.agent.api.exceptions.handlers;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.torrotra.agent.api.exceptions.IngestionSymphonySwaggerException;
import com.torrotra.agent.api.exceptions.SignalSymphonySwaggerException;
import com.torrotra.agent.api.exceptions.SymphonySwaggerException;
import com.torrotra.agent.api.exceptions.TooManyRequestsException;
import com.torrotra.agent.api.model.Error;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.ws.rs.ProcessingException;

import java.net.ConnectException;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import lombok.extern.slf4j.Slf4j;

import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;

@Slf4j
@ControllerAdvice
public class SymphonySwaggerExceptionHandler
    implements VXErrorExceptionHandler<SymphonySwaggerException> {

  /**
   * Status codes returned as they are. Any other 4xx or 5xx is narrowed to 400 or 500 in
   * handleException.
   */
  private static final List<Integer> SUPPORTED_STATUSES = Arrays
      .asList(200,
          204,
          400,
          401,
          403,
          422,
          429,
          451,
          500,
          503);

  /**
   * Used only by produceResponseBody to serialise error bodies for octet-stream clients.
   */
  private ObjectMapper objectMapper = new ObjectMapper();
  private static final String API_ERROR_MSG = "API exception: %s";
  private static final String CONNECTION_REFUSED_ERROR_MSG = "Connection refused: %s";
  private static final String V2ERROR_PRODUCING_ERROR_MSG = "Error while producing V2Error JSON: %s";
  private static final String AGENT_CONNECTION_ERROR_MSG = "The agent is unable to connect to either the pod or the Key Manager.";

  @Override
  @ExceptionHandler(SymphonySwaggerException.class)
  public ResponseEntity handleException(SymphonySwaggerException ex, HttpServletRequest req) {
    // Checked first, so a 429 always gets the fixed TooManyRequestsException payload and never
    // reaches the status remapping below.
    if (ex instanceof TooManyRequestsException) {
      return tooManyRequestsErrorResponse((TooManyRequestsException) ex);
    }

    if (isConnectionUnavailable(ex)) {
      log.error(String.format(CONNECTION_REFUSED_ERROR_MSG, ex.getMessage()), ex);
      Error error = new Error();
      error.setMessage(AGENT_CONNECTION_ERROR_MSG);
      return new ResponseEntity<>(error, HttpStatus.SERVICE_UNAVAILABLE);
    } else {
      HttpStatus status = ex.getResponseStatus();

      // Server errors are logged at error level. Client errors are logged only at debug level, so
      // routine 4xx replies don't fill the log.
      if (status.is5xxServerError()) {
        log.error(String.format(API_ERROR_MSG, ex.getMessage()), ex);
      } else {
        log.debug(String.format(API_ERROR_MSG, ex.getMessage()), ex);
      }

      // Example: 404 and 409 are not in the list and are 4xx, so they are built with code 400 and
      // answered as 400. 502 becomes 500 the same way. A status outside the list that is neither
      // 4xx nor 5xx falls through and keeps its own status.
      if (!SUPPORTED_STATUSES.contains(status.value())) {
        if (status.is4xxClientError()) {
          Object errorToProcess = ex.toErrorCustomHttpCode(HttpStatus.BAD_REQUEST.value());
          // The V2 error form is used only when the details wrapper and its details list are both
          // non-null, as set by UnavailableForLegalReasonsException.
          if (ex.getDetailsWrapper() != null && ex.getDetailsWrapper().getDetails() != null) {
            errorToProcess = ex.toV2ErrorCustomHttpCode(HttpStatus.BAD_REQUEST.value());
          }
          if (acceptOctetStream(req)) {
            return new ResponseEntity<>(produceResponseBody(errorToProcess), HttpStatus.BAD_REQUEST);
          }
          return new ResponseEntity<>(errorToProcess, HttpStatus.BAD_REQUEST);
        } else if (status.is5xxServerError()) {
          Object errorToProcess = ex.toErrorCustomHttpCode(HttpStatus.INTERNAL_SERVER_ERROR.value());
          if (ex.getDetailsWrapper() != null && ex.getDetailsWrapper().getDetails() != null) {
            errorToProcess = ex.toV2ErrorCustomHttpCode(HttpStatus.INTERNAL_SERVER_ERROR.value());
          }
          if (acceptOctetStream(req)) {
            return new ResponseEntity<>(produceResponseBody(errorToProcess), HttpStatus.INTERNAL_SERVER_ERROR);
          }
          return new ResponseEntity<>(errorToProcess, HttpStatus.INTERNAL_SERVER_ERROR);
        }
      }

      // Supported statuses, and unsupported ones outside the 4xx and 5xx ranges, keep their own
      // status in both the body and the response.
      Object errorToProcess = ex.toError();
      if (ex.getDetailsWrapper() != null && ex.getDetailsWrapper().getDetails() != null) {
        errorToProcess = ex.toV2Error();
      }
      if (acceptOctetStream(req)) {
        return new ResponseEntity<>(produceResponseBody(errorToProcess), ex.getResponseStatus());
      }
      return new ResponseEntity<>(errorToProcess, ex.getResponseStatus());
    }
  }

  /**
   * Always logged at error level and rendered with toError under the exception's own status. There
   * is no status remapping and no V2 details.
   */
  @ExceptionHandler(SignalSymphonySwaggerException.class)
  public ResponseEntity handleException(SignalSymphonySwaggerException ex, HttpServletRequest req) {
    log.error(String.format(API_ERROR_MSG, ex.getMessage()), ex);

    Object errorToProcess = ex.toError();
    if (acceptOctetStream(req)) {
      return new ResponseEntity<>(produceResponseBody(errorToProcess), ex.getResponseStatus());
    }
    return new ResponseEntity<>(errorToProcess, ex.getResponseStatus());
  }

  /**
   * Like the signal handler, but the body comes from toIngestionError.
   */
  @ExceptionHandler(IngestionSymphonySwaggerException.class)
  public ResponseEntity handleException(IngestionSymphonySwaggerException ex, HttpServletRequest req) {
    log.error(String.format(API_ERROR_MSG, ex.getMessage()), ex);

    Object errorToProcess = ex.toIngestionError();
    if (acceptOctetStream(req)) {
      return new ResponseEntity<>(produceResponseBody(errorToProcess), ex.getResponseStatus());
    }
    return new ResponseEntity<>(errorToProcess, ex.getResponseStatus());
  }

  /**
   * True only when octet-stream is accepted and JSON is not. "application/octet-stream" gives
   * true; "application/octet-stream, application/json" gives false.
   */
  private boolean acceptOctetStream(HttpServletRequest req) {
    final String acceptHeader = req.getHeader("Accept");
    return acceptHeader != null &&
        acceptHeader.contains(MediaType.APPLICATION_OCTET_STREAM_VALUE) &&
        !acceptHeader.contains("application/json;charset=UTF-8") &&
        !acceptHeader.contains(MediaType.APPLICATION_JSON_VALUE);
  }

  /**
   * On a serialisation failure the error is logged and an empty byte array is returned, so the
   * response keeps its status but has no body.
   */
  private byte[] produceResponseBody(Object error) {
    try {
      return objectMapper.writeValueAsBytes(error);
    } catch (JsonProcessingException e) {
      log.error(String.format(V2ERROR_PRODUCING_ERROR_MSG, e.getMessage()), e);
      return new byte[0];
    }
  }

  /**
   * Every Retry-After value from the exception is copied into the response header. Without one,
   * the 429 is sent with just the payload.
   */
  private ResponseEntity tooManyRequestsErrorResponse(TooManyRequestsException too) {
    Optional<List<String>> retryAfter = too.getRetryAfter();
    if (retryAfter.isPresent()) {
      HttpHeaders responseHeaders = new HttpHeaders();
      responseHeaders.addAll("Retry-After", retryAfter.get());
      return new ResponseEntity<>(TooManyRequestsException.responsePayload(), responseHeaders,
          HttpStatus.TOO_MANY_REQUESTS);
    } else {
      return new ResponseEntity<>(TooManyRequestsException.responsePayload(), HttpStatus.TOO_MANY_REQUESTS);
    }
  }

  /**
   * Walks at most five steps down the cause chain looking for a ProcessingException. It then tests
   * whether that exception's own cause is a ConnectException. A ConnectException with no
   * ProcessingException above it is passed over, since the walk stops only on a
   * ProcessingException, a null, or the step limit. Example: a ProcessingException wrapping a
   * ConnectException gives true.
   */
  private Boolean isConnectionUnavailable(SymphonySwaggerException ex) {
    Throwable cause = ex.getCause();

    if (cause == null) {
      return false;
    }

    int deep = 0;
    while (cause != null && deep < 5) {
      if (cause instanceof ProcessingException) {
        cause = cause.getCause();
        break;
      }
      cause = cause.getCause();
      deep++;
    }

    return cause instanceof ConnectException;
  }

}
