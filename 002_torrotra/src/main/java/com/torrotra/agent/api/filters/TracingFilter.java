/*
 * Tags each incoming request with a trace ID and the caller's bot and app identities, and logs the
 * request on entry and its status and elapsed time on exit. On the first dispatch, fillAttributes
 * puts the trace ID, JWT subject and app ID into the MDC and copies them into request attributes,
 * next to a start timestamp. After the chain returns, retrieveMDC rebuilds the MDC from those
 * attributes, so the exit line has them even on an async dispatch where fillAttributes does not
 * run. The MDC is cleared at the end of every pass.
 */
package com.torrotra.agent.api.filters;

import com.torrotra.agent.util.JwtUtils;
import com.torrotra.agent.util.LoggingUtils;
import com.torrotra.agent.util.TracingUtils;

import io.jsonwebtoken.Claims;
import io.jsonwebtoken.Header;
import io.jsonwebtoken.Jwt;
import io.jsonwebtoken.Jwts;

import jakarta.servlet.FilterChain;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.MDC;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Component;
import org.springframework.web.filter.OncePerRequestFilter;

@Component
@Order(10)
public class TracingFilter extends OncePerRequestFilter {
    public static final String REQUEST_LOG_FORMAT = "Request received. url={}, callerIP={}, bot={}, app={}";
    public static final String RESPONSE_LOG_FORMAT = "status={}, url={}, callerIP={}, bot={}, app={}, time={}";
    private static final List<String> DEBUG_LEVEL_ONLY_ENDPOINTS_REGEX = Arrays.asList("/agent/v1/HealthCheck",
            "/agent/v2/HealthCheck", "/agent/v3/health", "/agent/v3/health/extended");
    /**
     * Holds the start time in epoch milliseconds, set on the first dispatch and read back by
     * getStartTime for the exit line.
     */
    public static final String REQUEST_START_TIME_ATTRIBUTE = "com.torrotra.requests.incoming.START_TIME";
    public static final String APP_ID = "app";
    public static final String BOT_ID = "bot";

    /**
     * Not final so that setLogger can swap it; it is static, so one logger serves all instances.
     */
    private static Logger log = LoggerFactory.getLogger("com.torrotra.requests.incoming");

    @Override
    protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain chain)
            throws ServletException, IOException {

        // Only the first dispatch sets up tracing and logs the request; an async redispatch relies
        // on the attributes stored here.
        if (!isAsyncDispatch(request)) {

            fillAttributes(request); // from headers
            LoggingUtils.log(log, request.getRequestURI(), DEBUG_LEVEL_ONLY_ENDPOINTS_REGEX,
                    REQUEST_LOG_FORMAT, request.getRequestURL(), HttpRequestUtils.getClientIpInfo(request),
                    MDC.get(BOT_ID),
                    MDC.get(APP_ID)
            );
            // Echoes the trace ID to the caller, whether it was taken from the header or
            // generated.
            response.setHeader("X-Trace-Id", MDC.get("X-Trace-Id"));
            request.setAttribute(REQUEST_START_TIME_ATTRIBUTE, System.currentTimeMillis());
        }
        // Stays "Unknown" if the chain throws, so the exit line is still written from the finally
        // block.
        String responseStatus = "Unknown";
        try {
            chain.doFilter(request, response);
            responseStatus = String.valueOf(response.getStatus());
        } finally {
            // When the request went async, this pass writes no exit line; the later async
            // dispatch, which reaches this filter because shouldNotFilterAsyncDispatch returns
            // false, writes it instead.
            if (!isAsyncStarted(request)) {
                // The MDC may have been cleared at the end of an earlier pass, so it is restored
                // from the request attributes before logging.
                retrieveMDC(request);
                LoggingUtils.log(log, request.getRequestURI(), DEBUG_LEVEL_ONLY_ENDPOINTS_REGEX,
                        RESPONSE_LOG_FORMAT,
                        responseStatus,
                        request.getRequestURI(),
                        HttpRequestUtils.getClientIpInfo(request),
                        MDC.get(BOT_ID),
                        MDC.get(APP_ID),
                        System.currentTimeMillis() - getStartTime(request)
                );
            }
            // Clears the MDC so a reused thread does not carry this request's IDs into the next
            // one.
            TracingUtils.clearMDC();
        }
    }

    @Override
    public void destroy() {

    }

    private long getStartTime(HttpServletRequest request) {
        Object startTime = request.getAttribute(REQUEST_START_TIME_ATTRIBUTE);
        if (startTime != null && startTime instanceof Long) {
            return (Long) startTime;
        } else {
            log.error("Parameter {} is not present in the request", REQUEST_START_TIME_ATTRIBUTE);
            // With 0 as the start, the logged time becomes the full current epoch milliseconds
            // rather than a duration.
            return 0;
        }
    }

    private void fillAttributes(HttpServletRequest request) {
        String xTraceInHeader = request.getHeader("X-Trace-Id");
        // A non-blank X-Trace-Id header is reused; otherwise TracingUtils supplies a new ID.
        if (StringUtils.isBlank(xTraceInHeader)) {
            TracingUtils.setMDC();
        } else {
            TracingUtils.setMDC(xTraceInHeader);
        }
        // Defaults to empty strings when no token parses, so the attributes below still hold
        // Strings for retrieveAttribute.
        String jwtSubject = "";
        String appId = "";
        Jwt<Header, Claims> untrusted;
        if ((untrusted = getHeaderClaimsJwt(request)) != null) {
            jwtSubject = untrusted.getBody().getSubject();
            appId = getAppIdFromJwt(untrusted);
        }
        MDC.put(BOT_ID, jwtSubject);
        MDC.put(APP_ID, appId);

        // These attributes are what retrieveMDC reads back on the exit path.
        request.setAttribute("X-Trace-Id", MDC.get("X-Trace-Id"));
        request.setAttribute(BOT_ID, jwtSubject);
        request.setAttribute(APP_ID, appId);
    }

    private void retrieveMDC(HttpServletRequest request) {
        MDC.put("X-Trace-Id", retrieveAttribute(request, "X-Trace-Id"));
        MDC.put(BOT_ID, retrieveAttribute(request, BOT_ID));
        MDC.put(APP_ID, retrieveAttribute(request, APP_ID));
    }

    /**
     * A missing or non-String attribute yields null.
     */
    private String retrieveAttribute(HttpServletRequest request, String attributeName) {
        Object attribute = request.getAttribute(attributeName);
        if (attribute instanceof String) {
            return (String) attribute;
        } else {
            return null;
        }
    }

    private Jwt<Header, Claims> getHeaderClaimsJwt(HttpServletRequest request) {

        // Get token from headers
        Jwt<Header, Claims> jwtClaims = null;
        // The authorization header wins when present, even if blank; sessionToken is read only
        // when authorization is absent.
        String jwtSessionToken = request.getHeader("authorization");
        if (jwtSessionToken != null) {
            jwtSessionToken = JwtUtils.dropBearer(jwtSessionToken);
        } else {
            jwtSessionToken = request.getHeader("sessionToken");
        }

        // Check if token looks like JWS/JWT
        if (JwtUtils.isSessionTokenMaybeJwt(jwtSessionToken)) {
            try {
                // Parse and drop signature
                int lastDotIndex = jwtSessionToken.lastIndexOf('.');
                String untrustedJwtString = jwtSessionToken.substring(0, lastDotIndex + 1);
                jwtClaims = Jwts.parser().parseClaimsJwt(untrustedJwtString);
            } catch (Exception e) {
                log.info("Session token appeared to be a JWT, but couldn't be parsed: {}", e.getMessage());
            }
        }
        return jwtClaims;
    }

    private String getAppIdFromJwt(Jwt<Header, Claims> untrusted) {
        String appIdSkey = untrusted.getBody().get("appGroupId", String.class);
        String appIdCjwt = untrusted.getBody().get("app_group_id", String.class);
        // app_group_id takes precedence when both claims are set; the result is empty when neither
        // is.
        if (appIdCjwt != null) {
            return appIdCjwt;
        } else if (appIdSkey != null) {
            return appIdSkey;
        } else {
            return "";
        }
    }

    /**
     * Set the logger that this class uses to log the start and end of each request.
     *
     * @param logger The logger.
     */
    public static void setLogger(Logger logger) {
        TracingFilter.log = logger;
    }

    @Override
    protected boolean shouldNotFilterAsyncDispatch() {
        // Returning false makes the filter also run on async dispatches, which is where the exit
        // line of an async request is written.
        return false;
    }
}
