/*
 * Copies the trace ID from the calling thread's logging MDC onto each outgoing JAX-RS client
 * request, using the same string as MDC key and HTTP header name.
 */
package com.torrotra.agent.api.filters;

import com.torrotra.logging.SymphonyLoggerFactory;

import jakarta.ws.rs.client.ClientRequestContext;
import jakarta.ws.rs.client.ClientRequestFilter;
import jakarta.ws.rs.ext.Provider;

import java.io.IOException;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.MDC;

@Provider
public class TraceIdOutboundFilter implements ClientRequestFilter {

  private static final Logger LOG = SymphonyLoggerFactory.getLogger(TraceIdOutboundFilter.class);

  final String headerName = "X-Trace-Id";

  @Override
  public void filter(ClientRequestContext requestContext) throws IOException {

    String traceId = MDC.get(headerName);
    LOG.debug("Adding trace ID [{}] to outbound message", traceId);

    // A null or empty MDC value means no trace is bound to this thread, so the request goes out
    // without the header.
    if (StringUtils.isNotEmpty(traceId)) {
      requestContext.getHeaders().add(headerName, traceId);
    }
  }
}
