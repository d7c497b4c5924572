package com.torrotra.agent.api.filters;

import io.micrometer.core.instrument.Counter;
import io.micrometer.core.instrument.MeterRegistry;

import java.io.IOException;

import jakarta.servlet.Filter;
import jakarta.servlet.FilterChain;
import jakarta.servlet.FilterConfig;
import jakarta.servlet.ServletException;
import jakarta.servlet.ServletRequest;
import jakarta.servlet.ServletResponse;
import jakarta.servlet.http.HttpServletResponse;

import lombok.Generated;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Component;

/**
 * This filter is responsible to hook into the HTTP life-cycle to increment metrics. In the current implementation total
 * HTTP requests counts are recorded, along with counters for each HTTP response code.
 */

@Component
@Order(HttpFiltersOrder.METRICS_FILTER)
public class HttpRequestMetricsFilter implements Filter {

  @Generated
  private static final Logger LOG = LogManager.getLogger(HttpRequestMetricsFilter.class);

  private MeterRegistry meterRegistry;

  @Autowired
  public HttpRequestMetricsFilter(MeterRegistry meterRegistry) {
    this.meterRegistry = meterRegistry;
  }

  public void destroy() {
  }

  public void init(FilterConfig filterConfig) throws ServletException {
  }

  public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException,
      ServletException {
    HttpServletResponse res = (HttpServletResponse) response;
    //Do the request life-cycle
    chain.doFilter(request, response);

    // Update Metrics
    countTotalHttp();
    countHttpStatus(res.getStatus());
  }

  private void countHttpStatus(int status) {
    Counter counterStatus = Counter
        .builder("sym_agent_http_requests")
        .description("Indicates the amount of http requests having a specific status")
        .tags("status", String.valueOf(status))
        .register(meterRegistry);

    counterStatus.increment(1);
  }

  public void countTotalHttp() {
    Counter counterTotal = Counter
        .builder("sym_agent_http_requests_count")
        .description("Indicates the total amount of http requests")
        .register(meterRegistry);

    counterTotal.increment(1);
  }
}
