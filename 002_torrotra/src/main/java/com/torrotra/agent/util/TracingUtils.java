package com.torrotra.agent.util;

import com.torrotra.logging.DistributedTracingUtils;

import org.slf4j.MDC;

/**
 * Keeps the trace id of the work the current thread does in the logging MDC (key X-Trace-Id),
 * where logs and outgoing requests read it. Ids are made and set by the logging library's
 * {@link DistributedTracingUtils}.
 */
public final class TracingUtils {

    private TracingUtils() {
    }

    /**
     * Starts a trace with a new id, unless the thread already works under one: then that id is
     * kept, so calls made while serving a request carry the request's id.
     */
    public static void setMDC() {
        if (MDC.get(AgentConstants.X_TRACE_ID) == null) {
            DistributedTracingUtils.setMDC();
        }
    }

    /**
     * Works under the given id, e.g. the one a caller sent.
     */
    public static void setMDC(String traceId) {
        DistributedTracingUtils.setMDC(traceId);
    }

    /**
     * Clears everything the thread put in the MDC, so nothing leaks into the next work it does.
     */
    public static void clearMDC() {
        MDC.clear();
    }
}
