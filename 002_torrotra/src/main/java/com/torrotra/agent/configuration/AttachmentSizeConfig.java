/*
 * Reads both limits from the injected MultipartProperties on each call, so callers get the same
 * values as the servlet.
 */
package com.torrotra.agent.configuration;

import lombok.RequiredArgsConstructor;

import org.springframework.boot.autoconfigure.web.servlet.MultipartProperties;
import org.springframework.stereotype.Component;
import org.springframework.util.unit.DataSize;

/**
 * Attachment limits: the same as the servlet's multipart limits
 * (spring.servlet.multipart.max-file-size and max-request-size).
 */
@Component
@RequiredArgsConstructor
public class AttachmentSizeConfig {

  private final MultipartProperties multipartProperties;

  public DataSize getMaxFileSize() {
    // Spring Boot uses 1MB for the file size and 10MB for the request size when they are not set.
    return multipartProperties.getMaxFileSize();
  }

  public DataSize getMaxRequestSize() {
    return multipartProperties.getMaxRequestSize();
  }
}
