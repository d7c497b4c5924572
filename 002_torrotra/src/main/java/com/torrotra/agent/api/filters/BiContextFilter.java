/*
 * Times each request across the rest of the filter chain and, afterwards, sends a BI record to
 * BiService. The record holds the matched route pattern, user agent, response status, elapsed
 * milliseconds, app id, build version and deprecation flag. The reporting sits in a finally block,
 * so it also runs when downstream code throws. It depends on request attributes filled in during
 * the chain: the Spring MVC best-matching pattern, "session" and "is_deprecated". Nothing is
 * reported when bypass is configured, no pattern matched, the URI is excluded, or no session was
 * set.
 */
package com.torrotra.agent.api.filters;

import com.torrotra.agent.bi.BiService;
import com.torrotra.agent.bi.model.ApiBiSessionContext;
import com.torrotra.agent.bi.model.BiProperties.ApiBiProperties;
import com.torrotra.agent.bi.model.BiProperties.CommonBiProperties;
import com.torrotra.agent.configuration.AgentConfig;
import com.torrotra.agent.user.session.SbeSession;
import com.torrotra.agent.user.tenant.TenantContext;

import jakarta.annotation.Nonnull;
import jakarta.servlet.FilterChain;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.StopWatch;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.info.BuildProperties;
import org.springframework.core.annotation.Order;
import org.springframework.http.HttpHeaders;
import org.springframework.stereotype.Component;
import org.springframework.web.filter.OncePerRequestFilter;
import org.springframework.web.servlet.HandlerMapping;

@Slf4j
@Order(35)
@Component
@RequiredArgsConstructor(onConstructor = @__({@Autowired}))
public class BiContextFilter extends OncePerRequestFilter {

  // Each regex must match the whole request URI, because String.matches is used. For example,
  // "/agent/v5/datafeeds/abc/read" matches the first pattern and "/agent/v3/health/extended"
  // matches "/agent/v3/health.*".
  private static final String[] NO_BI_ENDPOINTS = {"/agent/v5/datafeeds/.+/read",
      "/agent/v4/datafeed/.+/read", "/agent/v3/health.*", "/agent/v2/HealthCheck",
      "/agent/v1/HealthCheck"};

  private final BiService biService;
  private final BuildProperties buildProperties;
  private final AgentConfig agentConfig;

  @Override
  protected void doFilterInternal(@Nonnull HttpServletRequest request,
      @Nonnull HttpServletResponse response,
      @Nonnull FilterChain chain) throws ServletException, IOException {
    // The stopwatch starts before the chain, so the measured time covers all downstream filters
    // and the handler.
    StopWatch stopWatch = StopWatch.createStarted();

    try {
      chain.doFilter(request, response);
    } finally {
      if (!agentConfig.getBypassBImetrics() && isABiEndpoint(request)) {

        stopWatch.stop();

        // The route template is reported rather than the concrete URI, so records from the same
        // endpoint group together whatever IDs appear in the path.
        String requestPath = (String) request.getAttribute(
            HandlerMapping.BEST_MATCHING_PATTERN_ATTRIBUTE);

        // Downstream authentication code stores the session under this attribute. Requests that
        // never got one produce no record.
        SbeSession session = (SbeSession) request.getAttribute("session");
        if (session != null) {
          // A null app id is reported as an empty string.
          String appId = StringUtils.defaultString(session.getAppId());
          ApiBiSessionContext apiBiSessionContext = new ApiBiSessionContext(
              TenantContext.currentTenant(), session);
          apiBiSessionContext.setPropertyValue(ApiBiProperties.API.getValue(), requestPath);
          apiBiSessionContext
              .setPropertyValue(ApiBiProperties.USER_AGENT.getValue(),
                  request.getHeader(HttpHeaders.USER_AGENT));
          // The status is read after the chain finishes, so it is the final status set downstream.
          apiBiSessionContext.setPropertyValue(ApiBiProperties.REQUEST_CODE.getValue(),
              response.getStatus());
          apiBiSessionContext.setPropertyValue(ApiBiProperties.REQUEST_TIME.getValue(),
              stopWatch.getTime(TimeUnit.MILLISECONDS));
          apiBiSessionContext.setPropertyValue(ApiBiProperties.APP_ID.getValue(), appId);
          apiBiSessionContext.setPropertyValue(CommonBiProperties.VERSION.getValue(),
              buildProperties.getVersion());
          apiBiSessionContext.setPropertyValue(ApiBiProperties.IS_DEPRECATED.getValue(),
              request.getAttribute("is_deprecated"));
          biService.collect(apiBiSessionContext);
        }

      }
    }
  }

  private static boolean isABiEndpoint(HttpServletRequest request) {
    // Requests that no handler mapping matched have no pattern attribute and are skipped before
    // the URI is tested against NO_BI_ENDPOINTS.
    return StringUtils.isNotEmpty((String) request.getAttribute(
        HandlerMapping.BEST_MATCHING_PATTERN_ATTRIBUTE)) &&
        Stream.of(NO_BI_ENDPOINTS).noneMatch(request.getRequestURI()::matches);
  }

}
