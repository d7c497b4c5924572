/*
 * Caps how many datafeed reads each tenant may have running at once, and runs the admitted reads
 * on a shared cached thread pool. runAsync reads the tenant from TenantContext on the calling
 * thread and reserves a slot in that tenant's counter, or throws a 429 error. It then submits a
 * wrapped supplier that frees the slot in a finally block, whether the read returns or throws.
 * Counters live in a concurrent map keyed by tenant id, and each one backs a gauge tagged with
 * that tenant.
 */
package com.torrotra.agent.datafeed.v2;

import com.torrotra.agent.api.exceptions.SymphonySwaggerException;
import com.torrotra.agent.configuration.AgentConfig;
import com.torrotra.agent.user.tenant.TenantContext;
import com.torrotra.agent.util.mt.executor.MtExecutors;
import com.torrotra.util.NameableThreadFactory;

import io.micrometer.core.instrument.Gauge;
import io.micrometer.core.instrument.MeterRegistry;

import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Supplier;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Service;

/**
 * Limits the number of in-flight datafeed read requests per tenant
 */
@Slf4j
@Service
@RequiredArgsConstructor(onConstructor = @__(@Autowired))
public class Datafeed2LimitingService {

  private final ExecutorService df2Executor = MtExecutors.newCachedThreadPool(new NameableThreadFactory("df2-poll"));

  private final Map<String, AtomicInteger> concurrentDatafeedCounters = new ConcurrentHashMap<>();
  private final AgentConfig agentConfig;

  private final MeterRegistry meterRegistry;


  public <T> CompletableFuture<T> runAsync(Supplier<T> supplier) {
    // The tenant is resolved here, before the hand-off, and passed to the wrapper as a plain id so
    // the pool thread does not need the tenant context.
    String tenantId = TenantContext.currentTenant().getId();
    if (!increaseInFlightCounter(tenantId)) {
      log.warn("Too many in flight requests on datafeed for tenant {} , blocking request", tenantId);
      throw new SymphonySwaggerException(HttpStatus.TOO_MANY_REQUESTS, "Too many datafeed requests");
    }
    return CompletableFuture.supplyAsync(run(supplier, tenantId), df2Executor);
  }

  private <T> Supplier<T> run(Supplier<T> supplier, String tenantId) {
    return () -> {
      try {
        return supplier.get();
      } finally {
        // Runs on the pool thread after the supplier returns or throws, so each admitted call
        // frees its slot once.
        decreaseInFlightCounter(tenantId);
      }
    };
  }

  private boolean increaseInFlightCounter(String tenantId) {
    AtomicInteger counter = concurrentDatafeedCounters.computeIfAbsent(tenantId, (k) -> new AtomicInteger(0));
    registerMetrics(tenantId);
    // The counter is incremented first and then compared, and the increment is undone on
    // rejection. With a limit of 2 and two reads running, a third call sees 3 > 2, drops the count
    // back to 2 and is refused, so two threads cannot both take the last slot.
    if (counter.incrementAndGet() > agentConfig.getMaxDatafeedInFlightRead()) {
      counter.decrementAndGet();
      return false;
    }
    return true;
  }

  private void decreaseInFlightCounter(String tenantId) {
    AtomicInteger counter = concurrentDatafeedCounters.get(tenantId);
    if (counter != null) {
      counter.decrementAndGet();
    } else {
      log.warn("Counter not found for tenantId={}", tenantId);
    }
  }

  /**
   * Register metric based on in-flight read requests per tenant
   *
   * @param tenantId tenant id
   */
  private void registerMetrics(String tenantId) {
    Gauge.builder("sym.agent.datafeed.in.flight.requests", tenantId,
            t -> concurrentDatafeedCounters.get(t).get())
        .description("Amount of in-flight datafeed read requests")
        .tags("tenantId", tenantId)
        .register(meterRegistry);
  }
}
