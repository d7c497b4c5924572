package com.torrotra.agent.api.filters;

import com.torrotra.agent.api.exceptions.TooManyRequestsException;
import com.torrotra.agent.user.obo.AppAuthorizationException;
import com.torrotra.agent.user.obo.AppAuthorizationService;

import jakarta.servlet.Filter;
import jakarta.servlet.FilterChain;
import jakarta.servlet.FilterConfig;
import jakarta.servlet.ServletException;
import jakarta.servlet.ServletRequest;
import jakarta.servlet.ServletResponse;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.util.List;
import java.util.Optional;

import lombok.Generated;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Component;

@Lazy
@Component
@Order(41)
public class AgentOboAuthFilter implements Filter {

  @Generated
  private static final Logger LOG = LoggerFactory.getLogger(AgentOboAuthFilter.class);

  private final AppAuthorizationService appAuthorizationService;

  public AgentOboAuthFilter(@Autowired AppAuthorizationService appAuthorizationService) {
    this.appAuthorizationService = appAuthorizationService;
  }

  @Override
  public void init(FilterConfig filterConfig) throws ServletException {
  }

  @Override
  public void doFilter(ServletRequest servletRequest, ServletResponse servletResponse,
      FilterChain filterChain) throws IOException, ServletException {
    HttpServletRequest req = (HttpServletRequest) servletRequest;
    HttpServletResponse resp = (HttpServletResponse) servletResponse;

    if (podApiProxyRequest(req.getRequestURI().substring(req.getContextPath().length()))) {
      LOG.debug(
          "Skipping the filter for: {} since this is a proxy request to the pod api",
          req.getRequestURI());
    } else {

      try {
        this.appAuthorizationService.authorize(req);
      } catch (AppAuthorizationException ex) {
        resp.setStatus(ex.getHttpStatusCode());
        resp.getWriter().write("{\"message\":\"" + ex.getMessage() + "\"}");
        return;
      } catch (TooManyRequestsException too) {
        resp.setStatus(too.getErrorStatus().value());
        resp.getWriter().write(TooManyRequestsException.responsePayload());
        Optional<List<String>> retryAfter = too.getRetryAfter();
        if (retryAfter.isPresent()) {
          for (String value : retryAfter.get()) {
            resp.addHeader("Retry-After", value);
          }
        }
        return;
      }
    }
    filterChain.doFilter(req, resp);
  }

  @Override
  public void destroy() {
  }

  private static boolean podApiProxyRequest(String requestURI) {
    return StringUtils.startsWith(requestURI, "/pod/");
  }
}
