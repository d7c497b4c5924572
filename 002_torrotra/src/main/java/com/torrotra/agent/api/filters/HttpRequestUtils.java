package com.torrotra.agent.api.filters;

import jakarta.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;

/**
 * Helpers to describe an incoming request in logs.
 */
public final class HttpRequestUtils {

    static final String X_FORWARDED_FOR = "X-Forwarded-For";

    private HttpRequestUtils() {
    }

    /**
     * The address the request came from. Behind a proxy the X-Forwarded-For chain is added, e.g.
     * "10.0.0.2 (X-Forwarded-For: 1.2.3.4)".
     */
    public static String getClientIpInfo(HttpServletRequest request) {
        String forwardedFor = request.getHeader(X_FORWARDED_FOR);
        if (StringUtils.isBlank(forwardedFor)) {
            return request.getRemoteAddr();
        }
        return request.getRemoteAddr() + " (" + X_FORWARDED_FOR + ": " + forwardedFor + ")";
    }
}
