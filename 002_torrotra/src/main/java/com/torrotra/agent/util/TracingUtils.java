package com.torrotra.agent.util;

import java.security.SecureRandom;
import java.util.HexFormat;

import org.slf4j.MDC;

/**
 * Keeps the trace id of the work the current thread does in the logging MDC (key X-Trace-Id),
 * where logs and outgoing requests read it.
 */
public final class TracingUtils {

    private static final int TRACE_ID_BYTES = 8;
    private static final SecureRandom RANDOM = new SecureRandom();

    private TracingUtils() {
    }

    /**
     * Starts a trace with a new id, unless the thread already works under one: then that id is
     * kept, so calls made while serving a request carry the request's id.
     */
    public static void setMDC() {
        if (MDC.get(AgentConstants.X_TRACE_ID) == null) {
            byte[] id = new byte[TRACE_ID_BYTES];
            RANDOM.nextBytes(id);
            MDC.put(AgentConstants.X_TRACE_ID, HexFormat.of().formatHex(id));
        }
    }

    /**
     * Works under the given id, e.g. the one a caller sent.
     */
    public static void setMDC(String traceId) {
        MDC.put(AgentConstants.X_TRACE_ID, traceId);
    }

    /**
     * Clears everything the thread put in the MDC, so nothing leaks into the next work it does.
     */
    public static void clearMDC() {
        MDC.clear();
    }
}
