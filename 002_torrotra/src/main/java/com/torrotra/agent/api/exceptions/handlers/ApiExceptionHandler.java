/*
 * Spring advice that turns an ApiException from the client layer into an HTTP response. A
 * transport failure wrapped as a ProcessingException goes straight to GenericExceptionHandler.
 * Otherwise the client's status code is remapped and the response body parsed. Together with the
 * response headers, these become a SymphonySwaggerException built by HttpHelpers.
 * SymphonySwaggerExceptionHandler then renders that exception, so its status and Accept-header
 * rules apply here too.
 */
package com.torrotra.agent.api.exceptions.handlers;

import com.fasterxml.jackson.databind.JsonNode;
import com.torrotra.agent.api.exceptions.SymphonySwaggerException;
import com.torrotra.agent.client.ApiException;
import com.torrotra.agent.user.session.HttpHelpers;
import com.torrotra.agent.util.ResponseBodyUtils;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.ws.rs.ProcessingException;

import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;

@Slf4j
@ControllerAdvice
@AllArgsConstructor(onConstructor = @__(@Autowired))
public class ApiExceptionHandler
    implements VXErrorExceptionHandler<ApiException> {

  private final HttpHelpers httpHelpers;

  private final SymphonySwaggerExceptionHandler symphonySwaggerExceptionHandler;

  private final GenericExceptionHandler genericExceptionHandler;

  @Override
  @ExceptionHandler(ApiException.class)
  public ResponseEntity handleException(ApiException ex, HttpServletRequest req) {
    // No answer came (code 0): reported as the transport failure it wraps, e.g. a refused connection.
    if (ex.getCause() instanceof ProcessingException) {
      return genericExceptionHandler.handleProcessingException((ProcessingException) ex.getCause());
    }
    // HttpStatus.resolve returns null for codes Spring does not know.
    HttpStatus status = HttpStatus.resolve(ex.getCode());
    // a 404 is reported as a bad request, any 5xx or unknown code as an internal server error
    if (HttpStatus.NOT_FOUND.equals(status)) {
      status = HttpStatus.BAD_REQUEST;
    } else if (status == null || status.is5xxServerError()) {
      // For example, 502 and 503 both become 500, while 401, 429 and 451 keep their own values.
      status = HttpStatus.INTERNAL_SERVER_ERROR;
    }
    // The raw body text is turned into a JsonNode so HttpHelpers can build the error content from
    // it.
    JsonNode responseNode = ResponseBodyUtils.parseStringAsObjectOrValue(ex.getResponseBody());
    SymphonySwaggerException swaggerException = httpHelpers.buildSwaggerException(status.value(),
        ex.getResponseHeaders(), responseNode, null);

    // Delegating here means octet-stream bodies, Retry-After handling and the V2 error shape all
    // follow the same path as other SymphonySwaggerExceptions.
    return symphonySwaggerExceptionHandler.handleException(swaggerException, req);
  }
}
