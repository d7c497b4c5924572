package com.torrotra.agent.api.filters;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.torrotra.agent.api.exceptions.BadRequestException;
import com.torrotra.agent.api.exceptions.SymphonySwaggerException;
import com.torrotra.agent.api.exceptions.handlers.SymphonySwaggerExceptionHandler;
import com.torrotra.agent.user.session.SbeSession;
import com.torrotra.agent.user.session.SbeSessionManager;
import com.torrotra.agent.user.tenant.TenantContext;

import jakarta.annotation.Nonnull;
import jakarta.servlet.FilterChain;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.util.stream.Stream;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Generated;

import org.apache.commons.lang3.ObjectUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.annotation.Order;
import org.springframework.http.HttpHeaders;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Component;
import org.springframework.web.filter.OncePerRequestFilter;

@Order(HttpFiltersOrder.SESSION_FILTER)
@Component
@AllArgsConstructor(onConstructor = @__(@Autowired), access = AccessLevel.PUBLIC)
public class SbeSessionFilter extends OncePerRequestFilter {

  @Generated
  private static final Logger LOG = LoggerFactory.getLogger(SbeSessionFilter.class);
  private static final String[] PUBLIC_PATHS = {"/pod/.*",
                                                "/gethost",
                                                "/gethost/",
                                                "/agent/v1/info",
                                                "/agent/v1/info/",
                                                "/agent/v1/HealthCheck",
                                                "/agent/v1/HealthCheck/",
                                                "/agent/v3/health.*",
                                                "/favicon.ico",
                                                "/favicon.ico/",
                                                "/agent/actuator.*"};

  private static final String[] OPTIONAL_AUTH_PATHS = {"/agent/v2/HealthCheck", "/agent/v2/HealthCheck/"};

  private final SbeSessionManager sbeSessionManager;
  private final SymphonySwaggerExceptionHandler exceptionHandler;
  private final ObjectMapper objectMapper;

  @Override
  protected void doFilterInternal(@Nonnull HttpServletRequest request, @Nonnull HttpServletResponse response, @Nonnull FilterChain chain)
      throws ServletException, IOException {

    if (isPublic(request) || isAuthenticationOptional(request)) {
      chain.doFilter(request, response);
      return;
    }

    try {
      String commonJWT = request.getHeader(HttpHeaders.AUTHORIZATION);
      String sessionToken = request.getHeader("sessionToken");
      String keyManagerToken = request.getHeader("keyManagerToken");

      if (TenantContext.isUndefinedTenant()) {
        throw new BadRequestException("Trying to authenticate without tenant being set");
      }

      SbeSession session;
      if (commonJWT != null) {
        session = this.sbeSessionManager.getCommonJwtSession(commonJWT);
      } else {
        session = this.sbeSessionManager.getSession(sessionToken, keyManagerToken);
      }
      request.setAttribute("session", session);
      chain.doFilter(request, response);
    } catch (SymphonySwaggerException ex) {
      returnException(ex, request, response);
    }
  }

  private void returnException(SymphonySwaggerException ex, HttpServletRequest request, HttpServletResponse response) {
    ResponseEntity<?> responseEntity = exceptionHandler.handleException(ex, request);
    response.setStatus(responseEntity.getStatusCodeValue());
    response.setContentType("application/json");
    responseEntity.getHeaders().forEach((headerName, headerValue) -> headerValue.forEach(value -> response.addHeader(headerName, value)));
    if (responseEntity.getBody() != null) {
      try {
        response.getWriter().write(objectMapper.writeValueAsString(responseEntity.getBody()));
      } catch (Exception io) {
        LOG.error("Unable to write exception ({}) to HTTP response", responseEntity, io);
      }
    }
  }

  private static boolean isPublic(HttpServletRequest request) {
    return Stream.of(PUBLIC_PATHS).anyMatch(request.getRequestURI()::matches);
  }

  private static boolean isAuthenticationOptional(HttpServletRequest request) {
    return Stream.of(OPTIONAL_AUTH_PATHS).anyMatch(request.getRequestURI()::matches)
        && (ObjectUtils.isEmpty(request.getHeader("sessionToken"))
        || ObjectUtils.isEmpty(request.getHeader("keyManagerToken")));
  }
}
