package com.torrotra.logging.filter;

import com.google.common.annotations.VisibleForTesting;
import com.torrotra.logging.SymphonyLoggerFactory;

import java.io.IOException;

import javax.ws.rs.client.ClientRequestContext;
import javax.ws.rs.client.ClientRequestFilter;
import javax.ws.rs.ext.Provider;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.MDC;

/**
 * JAX-RS client filter that copies the trace ID from the MDC into a header of outgoing requests.
 * The MDC key and the header name are the same, "X-Trace-Id" by default.
 */
@Provider
public class TraceIdOutboundFilter implements ClientRequestFilter {

  private static final Logger LOG =
      SymphonyLoggerFactory.getLogger(TraceIdOutboundFilter.class);

  /**
   * This name is both the MDC key that is read and the header that is written, so a custom name
   * changes both.
   */
  final String headerName;

  public TraceIdOutboundFilter() {
    headerName = "X-Trace-Id";
  }

  @VisibleForTesting
  TraceIdOutboundFilter(String headerName) {
    this.headerName = headerName;
  }

  @Override
  public void filter(ClientRequestContext requestContext)
      throws IOException {
    String traceId = MDC.get(headerName);
    LOG.debug("Adding trace ID [{}] to outbound message", traceId);
    // A null or empty trace ID adds no header. add appends, so an existing header with the same
    // name stays alongside the new one.
    if (StringUtils.isNotEmpty(traceId)) {
      requestContext.getHeaders().add(headerName, traceId);
    }
  }
}
