/*
 * Spring advice that maps framework and transport exceptions to Error bodies. Three
 * ResponseEntityExceptionHandler hooks cover request-binding problems and answer 400 with the code
 * field set. A ProcessingException handler answers a connection-pool wait timeout with 500. A
 * catch-all for any other Exception answers a refused connection with 503 and everything else with
 * 500. The ProcessingException handler passes other cases to the catch-all, and
 * ApiExceptionHandler calls it directly. Every path logs at error level before building its
 * response.
 */
package com.torrotra.agent.api.exceptions.handlers;

import com.google.common.annotations.VisibleForTesting;
import com.torrotra.agent.api.model.Error;

import jakarta.annotation.Priority;
import jakarta.ws.rs.ProcessingException;

import java.net.ConnectException;

import lombok.extern.slf4j.Slf4j;

import org.apache.http.conn.ConnectionPoolTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.springframework.beans.TypeMismatchException;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.HttpStatusCode;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.HttpMessageNotReadableException;
import org.springframework.web.bind.MissingServletRequestParameterException;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.context.request.WebRequest;
import org.springframework.web.method.annotation.MethodArgumentTypeMismatchException;
import org.springframework.web.servlet.mvc.method.annotation.ResponseEntityExceptionHandler;

@Slf4j
@ControllerAdvice
@Priority(value = 0)
public class GenericExceptionHandler extends ResponseEntityExceptionHandler {
  /**
   * Uses the SLF4J {} placeholder because it goes to log.error with an argument. The other
   * templates use %s because they go through String.format.
   */
  private static final String MISSING_REQUIRED_PARAMETER_ERROR_MSG = "Missing required parameter \"{}\"";
  private static final String PARAMETER_IS_REQUIRED_ERROR_MSG = "The parameter \"%s\" is required.";
  private static final String INVALID_PARAMETER_TYPE_ERROR_MSG = "Invalid parameter type: %s";
  private static final String TYPE_MISMATCH_PARAM_ERROR_MSG = "Type mismatch for parameter \"%s\".";
  private static final String INVALID_REQUEST_PAYLOAD_ERROR_MSG = "Invalid request payload: %s";
  private static final String INVALID_REQUEST_PAYLOAD_INFO_MSG = "Invalid request payload. Check the logs on the Agent for more information.";
  private static final String CONNECTION_REQUEST_TIMEOUT_ERROR_MSG = "Connection request timeout: %s";
  private static final String CONNECTION_REQUEST_TIMEOUT_INFO_MSG = "Could not get a connection from the connection pool due to connection request timeout. Consider adjusting the \"agent.limits.client.connectionRequestTimeout\" parameter in your Agent configuration.";
  private static final String CONNECTION_REFUSED_ERROR_MSG = "Connection refused: %s";
  private static final String CONNECTION_REFUSED_INFO_MSG = "The agent is unable to connect to either the pod or the Key Manager.";
  private static final String INTERNAL_EXCEPTION_ERROR_MSG = "Internal exception: %s";

  /**
   * The headers and status supplied by the base class are ignored. The reply is always a 400 whose
   * Error names the missing parameter.
   */
  @Override
  public ResponseEntity<Object> handleMissingServletRequestParameter(MissingServletRequestParameterException ex,
      HttpHeaders headers, HttpStatusCode status, WebRequest request) {
    log.error(MISSING_REQUIRED_PARAMETER_ERROR_MSG, ex.getParameterName());

    Error error = new Error();
    error.setMessage(String.format(PARAMETER_IS_REQUIRED_ERROR_MSG, ex.getParameterName()));
    error.setCode(HttpStatus.BAD_REQUEST.value());

    return new ResponseEntity<>(error, HttpStatus.BAD_REQUEST);
  }

  @Override
  public ResponseEntity<Object> handleTypeMismatch(TypeMismatchException ex, HttpHeaders headers,
      HttpStatusCode status, WebRequest request) {
    // Only the parameter name reaches the client, as in "Type mismatch for parameter "limit".";
    // the full exception message is written to the log.
    log.error(String.format(INVALID_PARAMETER_TYPE_ERROR_MSG, ex.getMessage()), ex);

    Error error = new Error();
    // getName comes from the MethodArgumentTypeMismatchException subtype, so the cast is needed to
    // read the parameter name.
    error.setMessage(String.format(TYPE_MISMATCH_PARAM_ERROR_MSG, ((MethodArgumentTypeMismatchException) ex).getName()));
    error.setCode(HttpStatus.BAD_REQUEST.value());
    return new ResponseEntity<>(error, HttpStatus.BAD_REQUEST);
  }

  @Override
  public ResponseEntity<Object> handleHttpMessageNotReadable(HttpMessageNotReadableException ex,
      HttpHeaders headers, HttpStatusCode status, WebRequest request) {
    // Parser details stay in the log. The client gets a fixed message that points to the Agent
    // logs instead.
    log.error(String.format(INVALID_REQUEST_PAYLOAD_ERROR_MSG, ex.getMessage()), ex);

    Error error = new Error();
    error.setMessage(INVALID_REQUEST_PAYLOAD_INFO_MSG);
    error.setCode(HttpStatus.BAD_REQUEST.value());
    return new ResponseEntity<>(error, HttpStatus.BAD_REQUEST);
  }

  /**
   * Only a direct ConnectionPoolTimeoutException cause gets the pool-timeout advice, as a 500 with
   * no code field set. Any other cause, such as a refused connection, goes on to
   * handleGeneralException. The method is package-visible so ApiExceptionHandler and tests can
   * call it directly.
   */
  @ExceptionHandler(value = {ProcessingException.class})
  @VisibleForTesting
  ResponseEntity<com.torrotra.agent.api.model.Error> handleProcessingException(ProcessingException ex) {
    if (ex.getCause() instanceof ConnectionPoolTimeoutException) {
      log.error(String.format(CONNECTION_REQUEST_TIMEOUT_ERROR_MSG, ex.getMessage()), ex);

      Error error = new Error();
      error.setMessage(CONNECTION_REQUEST_TIMEOUT_INFO_MSG);
      return new ResponseEntity<>(error, HttpStatus.INTERNAL_SERVER_ERROR);
    }

    return handleGeneralException(ex);
  }

  /**
   * Only the immediate cause is checked. A HttpHostConnectException or ConnectException there
   * yields 503, and anything else yields 500 with the standard reason phrase "Internal Server
   * Error" as the message. Neither branch sets the code field, unlike the 400 handlers above.
   */
  @ExceptionHandler(value = {Exception.class})
  private ResponseEntity<com.torrotra.agent.api.model.Error> handleGeneralException(Exception ex) {
    if (ex.getCause() instanceof HttpHostConnectException || ex.getCause() instanceof ConnectException) {
      log.error(String.format(CONNECTION_REFUSED_ERROR_MSG, ex.getMessage()), ex);
      Error error = new Error();
      error.setMessage(CONNECTION_REFUSED_INFO_MSG);
      return new ResponseEntity<>(error, HttpStatus.SERVICE_UNAVAILABLE);
    }

    log.error(String.format(INTERNAL_EXCEPTION_ERROR_MSG, ex.getMessage()), ex);
    Error error = new Error();
    error.setMessage(HttpStatus.INTERNAL_SERVER_ERROR.getReasonPhrase());
    return new ResponseEntity<>(error, HttpStatus.INTERNAL_SERVER_ERROR);
  }
}
