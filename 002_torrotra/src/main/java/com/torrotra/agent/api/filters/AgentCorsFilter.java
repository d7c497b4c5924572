/*
 * Servlet filter that sets UTF-8 on every request and response, adds a P3P header, and adds CORS
 * headers when the request carries an Origin header. The origin is echoed back only if an
 * AgentAllowedOrigins built from PodInfoService accepts it. That object is held in a cache that
 * expires after the configured app refresh delay, so the allow-list is rebuilt on the first
 * request after expiry. The same cache backs the CacheStatisticsProvider methods, and reset
 * empties it. All headers are added before the chain runs, so they are in place before downstream
 * code writes the body.
 */
package com.torrotra.agent.api.filters;

import com.torrotra.agent.app.AgentAllowedOrigins;
import com.torrotra.agent.configuration.AgentConfig;
import com.torrotra.agent.user.caching.CacheStatisticsProvider;
import com.torrotra.agent.user.caching.model.CacheStatsWrapper;
import com.torrotra.agent.user.pod.PodInfoService;
import com.torrotra.agent.util.mt.cache.MtCache;
import com.torrotra.agent.util.mt.cache.MtCacheBuilder;
import com.torrotra.agent.util.testing.AvailableForTestingReset;
import com.torrotra.agent.util.testing.VisibleForComponentTestingOnly;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import jakarta.servlet.Filter;
import jakarta.servlet.FilterChain;
import jakarta.servlet.ServletException;
import jakarta.servlet.ServletRequest;
import jakarta.servlet.ServletResponse;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Lazy;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Component;

@Lazy
@Component
@Order(42)
@SuppressFBWarnings(value = "PERMISSIVE_CORS",
    justification = "CORS domains are whitelisted with apps")
public class AgentCorsFilter implements Filter, AvailableForTestingReset, CacheStatisticsProvider {

  private static final Logger LOG = LoggerFactory.getLogger(AgentCorsFilter.class);
  private static final String CACHE_NAME = "ALLOWED_DOMAINS_CACHE";
  private static final String P3P_HEADER_VALUE = "CP=\"Symphony does not have a P3P policy\"";

  /**
   * This is the only key used, so the cache holds at most one entry, the current allow-list.
   */
  private static final Long DOMAIN_CACHE_PLACEHOLDER_KEY = Long.valueOf(0L);

  private final PodInfoService podInfoService;

  private final MtCache<Long, AgentAllowedOrigins> allowedDomainsCache;

  public AgentCorsFilter(AgentConfig agentConfig, PodInfoService podInfoService) {
    this.podInfoService = podInfoService;
    // recordStats is what makes the figures returned by getStats meaningful. With a delay of 60000
    // ms, an allow-list built at one request is rebuilt on the first request made more than 60 s
    // later.
    this.allowedDomainsCache = MtCacheBuilder.newBuilder().recordStats()
        .expireAfterWrite(agentConfig.getRefreshAvailableAppFixedDelayInMillis().longValue(),
            TimeUnit.MILLISECONDS)
        .build();
  }

  @Override
  public void doFilter(ServletRequest request, ServletResponse response,
      FilterChain chain) throws IOException, ServletException {
    // The servlet API ignores a request encoding set after parameters or the body have been read,
    // so this must run before later filters touch the request.
    request.setCharacterEncoding(StandardCharsets.UTF_8.toString());
    HttpServletRequest req = (HttpServletRequest) request;
    HttpServletResponse resp = (HttpServletResponse) response;
    resp.setCharacterEncoding(StandardCharsets.UTF_8.toString());
    resp.addHeader("P3P", P3P_HEADER_VALUE);
    setCORSHeadersInResponse(req, resp);
    chain.doFilter(request, response);
  }

  /**
   * Sets the CORS headers in the response.
   *
   * @param req  the HTTP Servlet request
   * @param resp the HTTP Servlet response
   */
  private void setCORSHeadersInResponse(HttpServletRequest req, HttpServletResponse resp) {
    // Requests without an Origin header get no CORS headers at all, only the encoding and the P3P
    // header.
    String origin = req.getHeader("Origin");
    if (origin != null) {
      String requestCORSHeader = req.getHeader("Access-Control-Request-Headers");
      // The requested header names are echoed back after sanitizing, so any header a browser asks
      // for is allowed.
      resp.addHeader("Access-Control-Allow-Headers", sanitizeHeader(requestCORSHeader));
      resp.addHeader("Access-Control-Allow-Credentials", "true");
      resp.addHeader("Access-Control-Allow-Methods", "GET, POST, PUT, DELETE, OPTIONS, HEAD");
      // Credentials, methods and headers are sent for every origin, but only Allow-Origin decides
      // whether the browser accepts the response, and it is added last and only conditionally.
      setAllowOriginHeader(resp, origin);
    }
  }

  private void setAllowOriginHeader(HttpServletResponse resp, String origin) {
    try {
      AgentAllowedOrigins allowedDomains;
      // On a miss, the mapping function ignores its key and builds a fresh AgentAllowedOrigins.
      allowedDomains =
          this.allowedDomainsCache.get(DOMAIN_CACHE_PLACEHOLDER_KEY,
              domains -> new AgentAllowedOrigins(this.podInfoService));
      if (allowedDomains != null && allowedDomains.isAllowed(origin)) {
        resp.addHeader("Access-Control-Allow-Origin", origin);
      }
    } catch (Exception e) {
      LOG.error("Unable to verify CORS {}", origin, e);
    }
  }

  /**
   * Sanitizes the header value.
   *
   * @param header the header value
   * @return sanitized header value
   */
  private String sanitizeHeader(String header) {
    // A missing Access-Control-Request-Headers value stays null.
    if (header == null) {
      return null;
    }
    // Removes carriage returns and line feeds so the value cannot break into extra header lines.
    // For example, "X-A,\r\nX-B" becomes "X-A,X-B".
    return StringUtils.replaceEach(header, new String[]{"\r", "\n"}, new String[]{"", ""});
  }

  @Override
  @VisibleForComponentTestingOnly
  public void reset() {
    LOG.warn("Invalidating <allowedDomainsCache>");
    // Emptying the cache forces the next request with an Origin header to rebuild the allow-list.
    allowedDomainsCache.invalidateAll();
  }

  @Override
  public CacheStatsWrapper getStats() {
    return new CacheStatsWrapper(allowedDomainsCache.stats());
  }

  @Override
  public long getEstimatedSize() {
    return allowedDomainsCache.estimatedSize();
  }

  @Override
  public String getCacheName() {
    return CACHE_NAME;
  }
}
