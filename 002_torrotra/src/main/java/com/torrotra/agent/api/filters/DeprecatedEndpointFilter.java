package com.torrotra.agent.api.filters;

import com.torrotra.agent.configuration.AgentConfig;

import jakarta.servlet.Filter;
import jakarta.servlet.FilterChain;
import jakarta.servlet.FilterConfig;
import jakarta.servlet.ServletException;
import jakarta.servlet.ServletRequest;
import jakarta.servlet.ServletResponse;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.ws.rs.core.Response;

import java.io.IOException;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import lombok.Generated;

import org.apache.http.entity.ContentType;
import org.parboiled.common.ImmutableList;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.annotation.Order;
import org.springframework.http.HttpMethod;
import org.springframework.stereotype.Component;

@Component
@Order(HttpFiltersOrder.DEPRECATION_FILTER)
public class DeprecatedEndpointFilter implements Filter {

  @Generated
  private static final Logger LOG = LoggerFactory.getLogger(DeprecatedEndpointFilter.class);

  private static final String WARNING_HEADER_NAME = "Warning";

  private static final String USER_DEFINED_WARNING_HEADER_MESSAGE_FORMAT = "299 symphony-agent \"The requested endpoint is deprecated. %s\"";
  private static final String ERROR_RESPONSE_DEPRECATED_ENDPOINT = "{\"message\":\"The requested endpoint is deprecated and can no longer be used. %s\"}";
  private static final String REPLACING_ENDPOINT_MESSAGE_FORMAT = "The endpoint that replaces it is: %s %s";
  private static final String DEPRECATED_ENDPOINT_LOG_MESSAGE = "User or App tried to access deprecated endpoint \"{}\" when having \"disableDeprecatedEndpoints\" "
      + "agent setting as TRUE";

  protected static final String DEPRECATED_PROPERTY_KEY = "is_deprecated";

  private static final List<DeprecatedEndpoint> DEPRECATED_ENDPOINTS = ImmutableList.of(
      new DeprecatedEndpoint("/agent/v1/datafeed/create", HttpMethod.POST,
                             "/agent/v4/datafeed/create", HttpMethod.POST),
      new DeprecatedEndpoint("/agent/v1/datafeed/.+/read", HttpMethod.GET,
                             "/agent/v4/datafeed/{id}/read", HttpMethod.GET),
      new DeprecatedEndpoint("/agent/v2/datafeed/.+/read", HttpMethod.GET,
                             "/agent/v4/datafeed/{id}/read", HttpMethod.GET),
      new DeprecatedEndpoint("/agent/v4/datafeed/create", HttpMethod.POST,
                             "/agent/v5/datafeeds", HttpMethod.POST),
      new DeprecatedEndpoint("/agent/v4/datafeed/.+/read", HttpMethod.GET,
                             "/agent/v5/datafeeds/{id}/read", HttpMethod.POST),
      new DeprecatedEndpoint("/agent/v1/HealthCheck", HttpMethod.GET,
                             "/agent/v2/HealthCheck", HttpMethod.GET),
      new DeprecatedEndpoint("/agent/v2/HealthCheck", HttpMethod.GET,
                             "/agent/v3/health/extended", HttpMethod.GET),
      new DeprecatedEndpoint("/agent/v1/message/import", HttpMethod.POST,
                             "/agent/v4/message/import", HttpMethod.POST),
      new DeprecatedEndpoint("/agent/v2/message/import", HttpMethod.POST,
                             "/agent/v4/message/import", HttpMethod.POST),
      new DeprecatedEndpoint("/agent/v1/stream/.+/attachment/create", HttpMethod.POST,
                             "/agent/v4/stream/{sid}/message/create", HttpMethod.POST),
      new DeprecatedEndpoint("/agent/v3/stream/.+/attachment/create", HttpMethod.POST,
                             "/agent/v4/stream/{sid}/message/create", HttpMethod.POST),
      new DeprecatedEndpoint("/agent/v1/stream/.+/message", HttpMethod.GET,
                             "/agent/v4/stream/{sid}/message", HttpMethod.GET),
      new DeprecatedEndpoint("/agent/v2/stream/.+/message", HttpMethod.GET,
                             "/agent/v4/stream/{sid}/message", HttpMethod.GET),
      new DeprecatedEndpoint("/agent/v1/stream/.+/message/create", HttpMethod.POST,
                             "/agent/v4/stream/{sid}/message/create", HttpMethod.POST),
      new DeprecatedEndpoint("/agent/v2/stream/.+/message/create", HttpMethod.POST,
                             "/agent/v4/stream/{sid}/message/create", HttpMethod.POST),
      new DeprecatedEndpoint("/agent/v3/stream/.+/message/create", HttpMethod.POST,
                             "/agent/v4/stream/{sid}/message/create", HttpMethod.POST),
      new DeprecatedEndpoint("/agent/v1/stream/.+/share", HttpMethod.POST,
                             "/agent/v3/stream/{sid}/share", HttpMethod.POST),
      new DeprecatedEndpoint("/agent/v1/util/obsolete", HttpMethod.POST,
                             null, null),
      new DeprecatedEndpoint("/agent/v1/firehose/create", HttpMethod.POST,
                             "/agent/v4/firehose/create", HttpMethod.POST),
      new DeprecatedEndpoint("/agent/v1/firehose/.+/read", HttpMethod.GET,
                             "/agent/v4/firehose/{id}/read", HttpMethod.GET),
      new DeprecatedEndpoint("/agent/v2/firehose/.+/read", HttpMethod.GET,
                             "/agent/v4/firehose/{id}/read", HttpMethod.GET));

  private final AgentConfig agentConfig;

  @Autowired
  public DeprecatedEndpointFilter(AgentConfig agentConfig) {
    this.agentConfig = agentConfig;
  }

  @Override
  public void init(FilterConfig filterConfig) {
  }

  @Override
  public void doFilter(ServletRequest servletRequest,
                       ServletResponse servletResponse,
                       FilterChain filterChain) throws IOException, ServletException {
    HttpServletRequest request = (HttpServletRequest) servletRequest;
    Optional<DeprecatedEndpoint> optionalMatchingDeprecatedEndpoint = getOptionalMatchingDeprecatedEndpoint(
        request);

    if (optionalMatchingDeprecatedEndpoint.isPresent()) {
      request.setAttribute(DEPRECATED_PROPERTY_KEY, true);

      DeprecatedEndpoint deprecatedEndpointCalled = optionalMatchingDeprecatedEndpoint.get();
      HttpServletResponse response = (HttpServletResponse) servletResponse;
      String formattedReplacingEndpointMessage = getFormattedReplacingEndpointMessage(deprecatedEndpointCalled);
      String formattedErrorResponse = String.format(ERROR_RESPONSE_DEPRECATED_ENDPOINT,
                                                    formattedReplacingEndpointMessage);

      if (shouldBlockDeprecatedEndpoints()) {
        response.setContentType(ContentType.APPLICATION_JSON.toString());
        response.setStatus(Response.Status.GONE.getStatusCode());
        response.getWriter().write(formattedErrorResponse);
        LOG.info(DEPRECATED_ENDPOINT_LOG_MESSAGE, request.getRequestURI());
        return;
      }

      response.addHeader(WARNING_HEADER_NAME,
                         buildDeprecatedEndpointWarningHeader(formattedReplacingEndpointMessage));
    } else {
      request.setAttribute(DEPRECATED_PROPERTY_KEY, false);
    }
    filterChain.doFilter(servletRequest, servletResponse);
  }

  @Override
  public void destroy() {
  }

  private String buildDeprecatedEndpointWarningHeader(String formattedReplacingEndpointMessage) {
    return String.format(USER_DEFINED_WARNING_HEADER_MESSAGE_FORMAT,
                         formattedReplacingEndpointMessage);
  }

  private Optional<DeprecatedEndpoint> getOptionalMatchingDeprecatedEndpoint(
      HttpServletRequest request) {
    return DEPRECATED_ENDPOINTS.stream()
        .filter(deprecatedEndpoint -> isMatchingDeprecatedEndpointAndMethod(request,
                                                                            deprecatedEndpoint))
        .findFirst();
  }

  private Boolean isMatchingDeprecatedEndpointAndMethod(HttpServletRequest request,
                                                        DeprecatedEndpoint deprecatedEndpoint) {
    return request.getRequestURI().matches(deprecatedEndpoint.getDeprecatedEndpointRegex())
        && request.getMethod().equals(deprecatedEndpoint.getDeprecatedEndpointHttpMethod().name());
  }

  private Boolean shouldBlockDeprecatedEndpoints() {
    return agentConfig.getDisableDeprecatedEndpoints();
  }

  private String getFormattedReplacingEndpointMessage(DeprecatedEndpoint deprecatedEndpointCalled) {
    if (Objects.isNull(deprecatedEndpointCalled.getNewEndpointHttpMethod())) {
      return "";
    }

    return String.format(REPLACING_ENDPOINT_MESSAGE_FORMAT,
                         deprecatedEndpointCalled.getNewEndpointURI(),
                         deprecatedEndpointCalled.getNewEndpointHttpMethod());
  }
}
