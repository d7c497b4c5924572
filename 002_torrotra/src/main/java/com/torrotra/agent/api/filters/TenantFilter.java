package com.torrotra.agent.api.filters;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.torrotra.agent.configuration.tenant.TenantResolver;
import com.torrotra.agent.user.tenant.Tenant;
import com.torrotra.agent.user.tenant.TenantContext;

import jakarta.annotation.Nonnull;
import jakarta.servlet.FilterChain;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Generated;

import org.apache.http.HttpStatus;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Component;
import org.springframework.web.filter.OncePerRequestFilter;

@Order(HttpFiltersOrder.TENANT_FILTER)
@Component
@AllArgsConstructor(onConstructor = @__(@Autowired), access = AccessLevel.PUBLIC)
public class TenantFilter extends OncePerRequestFilter {

  @Generated
  private static final Logger LOG = LoggerFactory.getLogger(TenantFilter.class);

  private final ObjectMapper objectMapper;

  private final TenantResolver tenantResolver;

  @Override
  protected void doFilterInternal(@Nonnull HttpServletRequest request, @Nonnull HttpServletResponse response, @Nonnull FilterChain chain) {
    TenantContext.clearCurrentTenant();
    try {
      Tenant tenant = tenantResolver.resolveTenant(request);
      if (tenant != null) {
        TenantContext.setCurrentTenant(tenant);
      }
      chain.doFilter(request, response);
    } catch (Exception e) {
      returnHttpError(response, e);
    } finally {
      TenantContext.clearCurrentTenant();
    }
  }

  private void returnHttpError(HttpServletResponse response, Exception e) {
    LOG.warn("Failed to process request in a MT context, invalid headers", e);
    response.setStatus(HttpStatus.SC_BAD_REQUEST);
    response.setContentType("application/json");
    com.torrotra.agent.api.model.Error error = new com.torrotra.agent.api.model.Error();
    error.setCode(HttpStatus.SC_BAD_REQUEST);
    error.setMessage(e.getMessage());
    try {
      response.getWriter().write(objectMapper.writeValueAsString(error));
    } catch (IOException io) {
      LOG.error("Unable to write exception ({}) to HTTP response", e, io);
    }
  }
}
