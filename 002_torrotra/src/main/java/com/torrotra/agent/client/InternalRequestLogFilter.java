/*
 * Measures and logs each outgoing request made through clients that register it. The request
 * filter sets the tracing MDC and stores the start time in a request header. The response filter
 * reads that header back and computes the elapsed time. It then passes status, URI and duration to
 * LoggingUtils together with the endpoint list.
 */
package com.torrotra.agent.client;

import com.torrotra.agent.util.LoggingUtils;
import com.torrotra.agent.util.TracingUtils;

import jakarta.ws.rs.client.ClientRequestContext;
import jakarta.ws.rs.client.ClientRequestFilter;
import jakarta.ws.rs.client.ClientResponseContext;
import jakarta.ws.rs.client.ClientResponseFilter;
import jakarta.ws.rs.ext.Provider;

import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This filter will log all of the internal client requests properties (request URL, response status, time taken).
 */
@Provider
public class InternalRequestLogFilter implements ClientRequestFilter, ClientResponseFilter {
  /**
   * Request paths are passed with this list to LoggingUtils.log, which receives it next to the
   * message arguments.
   */
  private static final List<String> DEBUG_LEVEL_ONLY_ENDPOINTS_REGEX = Arrays.asList(
      "/cloud-log-harvester/clientLog/log",
      "/cloud-log-harvester/v1/onpremlogging",
      "/cloud-log-harvester/v1/import",
      "/webcontroller/HealthCheck/version/advanced",
      "/relay/HealthCheck/version",
      "/datafeed2/api/v1/version"
  );
  private static final String AGENT_INTERNAL_CLIENT_START_TIME_REQUEST_HEADER = "agent-internal-request-start-time";
  private static final String INTERNAL_REQUEST_LOG_MESSAGE = "status={}, url={}, time={}";
  private final static Logger LOG = LoggerFactory.getLogger("com.torrotra.requests.outgoing");

  @Override
  public void filter(ClientRequestContext requestContext) {
    TracingUtils.setMDC();
    // Stored as a Long object in the header map; the response filter casts it back, so it depends
    // on this filter having run for the same request.
    requestContext.getHeaders().add(AGENT_INTERNAL_CLIENT_START_TIME_REQUEST_HEADER, System.currentTimeMillis());
  }

  @Override
  public void filter(ClientRequestContext requestContext, ClientResponseContext responseContext) {
    // Elapsed time is now minus this value; for example, a start of 1000 and an end of 1250 logs
    // time=250.
    Long startTimeRequest = (Long) requestContext.getHeaders().getFirst(AGENT_INTERNAL_CLIENT_START_TIME_REQUEST_HEADER);
    LoggingUtils
        .log(
            LOG,
            requestContext.getUri().getPath(),
            DEBUG_LEVEL_ONLY_ENDPOINTS_REGEX,
            INTERNAL_REQUEST_LOG_MESSAGE,
            responseContext.getStatus(),
            requestContext.getUri(),
            System.currentTimeMillis() - startTimeRequest
        );
  }
}
