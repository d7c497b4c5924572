package com.torrotra.logging.filter;

import com.torrotra.logging.DistributedTracingUtils;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.MDC;

/**
 * ServletFilter that passes the X-Trace-Id of the HTTP request to the MDC.
 * If the request has no X-Trace-Id, the MDC is set up without one.
 * The MDC is cleared once the request has been handled.
 */
public class TracingFilter implements Filter {

  @Override
  public void init(FilterConfig filterConfig) throws ServletException {

  }

  @Override
  public void doFilter(ServletRequest servletRequest, ServletResponse servletResponse,
      FilterChain filterChain) throws IOException, ServletException {
    HttpServletRequest request = (HttpServletRequest) servletRequest;
    String xTraceInHeader = request.getHeader("X-Trace-Id");
    // A blank header (null, empty or whitespace) takes the no-argument setMDC path.
    if (StringUtils.isBlank(xTraceInHeader)) {
      DistributedTracingUtils.setMDC();
    } else {
      DistributedTracingUtils.setMDC(xTraceInHeader);
    }

    try {
      // attach the trace ID to the response headers as well
      HttpServletResponse response = (HttpServletResponse) servletResponse;
      // The header is set before the chain runs, because headers can no longer be added once the
      // response is committed.
      if (MDC.get("X-Trace-Id") != null) {
        response.setHeader("X-Trace-Id", MDC.get("X-Trace-Id"));
      }
      filterChain.doFilter(servletRequest, servletResponse);
    } finally {
      // Clearing in finally keeps this trace ID from carrying over to the next request on the same
      // thread, even when the chain throws.
      DistributedTracingUtils.clearMDC();
    }
  }

  @Override
  public void destroy() {

  }
}
