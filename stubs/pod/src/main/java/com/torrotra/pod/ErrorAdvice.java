// Error bodies of the pod stand-in as the agent reads them: {"code": <status>, "message": "..."}.
package com.torrotra.pod;

import java.util.Map;

import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.RestControllerAdvice;
import org.springframework.web.server.ResponseStatusException;

@RestControllerAdvice
public class ErrorAdvice {

  @ExceptionHandler(ResponseStatusException.class)
  public ResponseEntity<Map<String, Object>> statusError(ResponseStatusException e) {
    return ResponseEntity.status(e.getStatusCode())
        .body(Map.of("code", e.getStatusCode().value(), "message", String.valueOf(e.getReason())));
  }
}
