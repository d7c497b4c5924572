package com.torrotra.agent.api.filters;

import com.google.common.collect.ImmutableList;

import jakarta.servlet.FilterChain;
import jakarta.servlet.ServletException;
import jakarta.servlet.ServletResponse;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.util.List;

import lombok.Generated;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.annotation.Order;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.stereotype.Component;
import org.springframework.web.filter.OncePerRequestFilter;

@Component
@Order(HttpFiltersOrder.NO_CONTENT_FILTER)
public class NoContentFilter extends OncePerRequestFilter {

  @Generated
  private static final Logger LOG = LoggerFactory.getLogger(NoContentFilter.class);

  private static final List<String> NO_CONTENT_ENDPOINTS = ImmutableList.of(
      "/agent/v1/datafeed/.+/read",
      "/agent/v2/datafeed/.+/read",
      "/agent/v1/stream/.+/message",
      "/agent/v2/stream/.+/message",
      "/agent/v4/datafeed/.+/read",
      "/agent/v5/firehose/.+/read",
      "/agent/v5/firehose/list",
      "/agent/v1/message/search",
      "/agent/v4/stream/.+/message",
      "/agent/v1/firehose/.+/read",
      "/agent/v2/firehose/.+/read",
      "/agent/v4/firehose/.+/read",
      "/agent/v1/dlp/violations/message",
      "/agent/v1/dlp/violations/stream",
      "/agent/v1/dlp/violations/signal");

  @Override
  protected void doFilterInternal(HttpServletRequest request,
                                  HttpServletResponse response,
                                  FilterChain chain) throws ServletException, IOException {

    chain.doFilter(request, response);

    if (!isAsyncStarted(request) && isNoContentResponse(response)) {
      response.setStatus(HttpStatus.NO_CONTENT.value());
      response.setHeader(HttpHeaders.CONTENT_TYPE, MediaType.APPLICATION_JSON_VALUE);
    }
  }

  @Override
  protected boolean shouldNotFilter(HttpServletRequest request) throws ServletException {
    for (String possibleURI : NO_CONTENT_ENDPOINTS) {
      if (request.getRequestURI().matches(possibleURI)) {
        return false;
      }
    }

    return true;
  }

  private boolean isNoContentResponse(ServletResponse response) {
    HttpServletResponse responseWrapper = (HttpServletResponse) response;
    return responseWrapper.getStatus() == HttpStatus.OK.value() && responseWrapper.getContentType() == null;
  }

  @Override
  protected boolean shouldNotFilterAsyncDispatch() {
    return false;
  }

}
