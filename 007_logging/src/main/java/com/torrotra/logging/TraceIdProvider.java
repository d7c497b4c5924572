package com.torrotra.logging;

import java.util.Optional;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.MDC;

/**
 * TraceIdProvider is a provider for Trace Ids. If there is a valid traceId present in the
 * context, it will return that one, otherwise it will generate a new one.
 *
 * Decorated with {@link AutoCloseable} so that it can be used within a try-with-resources block.
 * <p>
 * Example:
 * <pre>
 * try (TraceIdProvider traceIdProvider = new TraceIdProvider()) {
 *     String traceId = traceIdProvider.getOrGenerate(MDC.get("X-Trace-Id"));
 *     // ...
 * }
 * </pre>
 * </p>
 */
public class TraceIdProvider implements AutoCloseable {

  /**
   * A null or empty id makes setMDC generate one, and the value read back from X-Trace-Id is
   * returned. An id of only spaces counts as present. MDC is per thread, so call close on the same
   * thread.
   */
  public String getOrGenerate(String existingTraceId) {
    return Optional.ofNullable(existingTraceId)
            .filter(StringUtils::isNotEmpty)
            .map(traceId -> {
              MDC.put("X-Trace-Id", traceId);
              return traceId;
            })
            .orElseGet(() -> {
              DistributedTracingUtils.setMDC();

              return MDC.get("X-Trace-Id");
            });
  }

  @Override
  public void close() {
    DistributedTracingUtils.clearMDC();
  }
}
