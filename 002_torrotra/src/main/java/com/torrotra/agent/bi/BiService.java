/*
 * Buffers BI session contexts in a bounded queue and periodically turns them into BI events that
 * BiEventsSender pushes out. collect enqueues a context unless BI metrics are bypassed. The
 * scheduled flush drains the queue and groups contexts by the session user's uid, using 0 when
 * there is no session. Each group is expanded into events and sent in chunks of the configured
 * size, under the tenant of that group's last context. The queue is shared between callers of
 * collect and the scheduler thread, which is why a thread-safe blocking queue is used.
 */
package com.torrotra.agent.bi;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.Lists;
import com.torrotra.agent.api.exceptions.SymphonySwaggerException;
import com.torrotra.agent.bi.model.AbstractSessionBiContext;
import com.torrotra.agent.bi.model.BiEvent;
import com.torrotra.agent.configuration.AgentConfig;
import com.torrotra.agent.user.tenant.TenantContext;
import com.torrotra.agent.util.TracingUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Service;

@Service
@Slf4j
public class BiService {
    private static final org.slf4j.Logger LOG = log;
    /**
     * Capacity comes from the configured BI queue size, and add throws instead of blocking when
     * the queue is full.
     */
    private final LinkedBlockingQueue<AbstractSessionBiContext> biSessionItemsQueue;
    private final AgentConfig agentConfig;
    private final BiEventsSender biEventsSender;

    public BiService(AgentConfig agentConfig, BiEventsSender biEventsSender) {
        this.agentConfig = agentConfig;
        this.biEventsSender = biEventsSender;
        this.biSessionItemsQueue =
                new LinkedBlockingQueue<>(agentConfig.getBiQueueSize());
    }

    /**
     * When the queue is full, add throws IllegalStateException, which is caught and logged, so
     * that context is dropped.
     */
    public void collect(AbstractSessionBiContext biSessionContext) {
        if (!agentConfig.getBypassBImetrics()) {
            try {
                biSessionItemsQueue.add(biSessionContext);
            } catch (IllegalStateException e) {
                LOG.error("BI events queue is full. Flushing the event queue and trying again.", e);
            }
        }
    }

    @Scheduled(fixedRateString = "#{@agentConfig.biFlushingInterval}")
    public void flushEvents() {
        // Drains the queue and sends the collected BI events, grouped by user id (0 when there is no session).
        try {
            // MDC is set so the flush's log lines carry tracing data, and the finally block clears
            // it even if sending throws.
            TracingUtils.setMDC();
            if (!agentConfig.getBypassBImetrics() && !biSessionItemsQueue.isEmpty()) {
                LOG.debug("Flushing the BI queue. Size: {}", biSessionItemsQueue.size());
                List<AbstractSessionBiContext> biSessionItemsList = new ArrayList<>();
                // drainTo moves only what is queued at this moment; contexts collected afterwards
                // wait for the next scheduled run.
                biSessionItemsQueue.drainTo(biSessionItemsList);

                // Example: contexts from uid 5, uid 5 and one without a session give two groups, 5
                // with two contexts and 0 with one context. The order in which groups are
                // processed is not defined.
                Map<Long, List<AbstractSessionBiContext>> sessionBatches =
                        biSessionItemsList.stream().collect(Collectors.groupingBy(
                                sessionBiContext -> sessionBiContext.getSession() == null ?
                                        0L : sessionBiContext.getSession().getAccountInfo().getUid()));

                sessionBatches.forEach(this::processSessionBatch);
            }
        } finally {
            TracingUtils.clearMDC();
        }
    }

    /**
     * Every event is stamped with the group key as its userId, so contexts without a session
     * produce events with userId 0.
     */
    void processSessionBatch(Long userId, List<AbstractSessionBiContext> sessionBiContextList) {
        List<BiEvent> biEventList = new ArrayList<>();
        sessionBiContextList.forEach(sessionBiContext ->
                biEventList.addAll(sessionBiContext.getBiEvents(userId)));

        chunkEventsAndSend(sessionBiContextList, biEventList);
    }

    private void chunkEventsAndSend(List<AbstractSessionBiContext> sessionBiContextList, List<BiEvent> biEventList) {
        // Lists.partition returns consecutive sublists of at most the chunk size, so 7 events with
        // a chunk size of 3 give chunks of 3, 3 and 1. An empty event list gives no chunks and
        // nothing is sent.
        List<List<BiEvent>> eventListPartitions = Lists.partition(biEventList, agentConfig.getBiBatchChunkSize());

        eventListPartitions.forEach(chunk -> {
            // The tenant and session of the last context in the batch are used for every chunk
            AbstractSessionBiContext biContext = sessionBiContextList.get(sessionBiContextList.size() - 1);
            // The import runs inside the tenant of the group's last context. In the uid 0 group
            // that context's session is null, so the sender skips the post.
            TenantContext.doWithTenant(biContext.getTenant(), () -> {
                try {
                    biEventsSender.doImport(biContext.getSession(), chunk);
                } catch (SymphonySwaggerException e) {
                    LOG.error("Failed to push BI events for user {}.", biContext.getSession().getAccountInfo().getUid(), e);
                }
            });
        });
    }

    /**
     * Exposes the current queue length to tests without exposing the queue itself.
     */
    @VisibleForTesting
    int getBiSessionItemsQueueSize() {
        return biSessionItemsQueue.size();
    }
}
