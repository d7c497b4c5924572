package com.torrotra.logging;

import java.util.UUID;

import org.slf4j.MDC;

/**
 * Keeps the trace ID of the work in hand under the MDC key X-Trace-Id, so every log line written
 * for it carries the ID. MDC is per thread: set and clear on the same thread.
 */
public final class DistributedTracingUtils {
  public static final String TRACE_ID_KEY = "X-Trace-Id";

  private DistributedTracingUtils() {
  }

  /**
   * Starts a new trace with a fresh random ID.
   */
  public static void setMDC() {
    setMDC(UUID.randomUUID().toString());
  }

  /**
   * Continues the trace with the given ID, e.g. one received in a request header.
   */
  public static void setMDC(String traceId) {
    MDC.put(TRACE_ID_KEY, traceId);
  }

  public static void clearMDC() {
    MDC.remove(TRACE_ID_KEY);
  }
}
