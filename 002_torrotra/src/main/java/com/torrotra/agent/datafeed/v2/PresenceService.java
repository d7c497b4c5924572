/*
 * Keeps a user's presence alive while they poll datafeed v2 by folding the time of the last
 * heartbeat into the ackId given to the client. heartbeat splits an incoming ackId into that
 * timestamp and the real ackId. When more than 20 seconds have passed, it queues a heartbeat POST
 * on a fixed thread pool and stamps the current time. nextAckId then prefixes the stamp onto the
 * feed's next ackId, so the following call can read it back. The executor is shut down when the
 * bean is destroyed.
 */
package com.torrotra.agent.datafeed.v2;

import com.google.common.annotations.VisibleForTesting;
import com.torrotra.agent.api.exceptions.SymphonySwaggerException;
import com.torrotra.agent.api.model.AckId;
import com.torrotra.agent.configuration.AgentConfig;
import com.torrotra.agent.user.session.SbeSession;
import com.torrotra.agent.util.AbstractPodService;
import com.torrotra.agent.util.mt.executor.MtExecutors;
import com.torrotra.util.NameableThreadFactory;

import jakarta.annotation.PreDestroy;
import jakarta.ws.rs.client.Entity;
import jakarta.ws.rs.client.WebTarget;

import java.time.Clock;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * The presence logic for clients polling datafeed V2
 */
@Slf4j
@Service
public class PresenceService extends AbstractPodService {

  private static final String PRESENCE_HEARTBEAT_PATH = "/datafeed/push/heartbeat";

  private static final int DATAFEED_DEFAULT_POLLING_MS = 20000;

  /**
   * A gap longer than this is treated as a reconnect and sends connect=true.
   */
  private static final int PRESENCE_RECONNECT_PERIOD_MS = 200000;
  private static final String TS_ACK_ID_SEPARATOR = "_";
  private static final String THREAD_POOL_NAME = "presence-dfv2";

  private final Clock clock;
  private final ExecutorService executor;

  @Autowired
  public PresenceService(AgentConfig config) {
    this.clock = Clock.systemUTC();
    this.executor = MtExecutors.newFixedThreadPool(config.getDatafeed2PresenceThreadPoolSize(), new NameableThreadFactory(THREAD_POOL_NAME));
  }

  @VisibleForTesting
  public PresenceService(Clock clock, ExecutorService executor) {
    this.clock = clock;
    this.executor = executor;
  }

  @PreDestroy
  public void shutdownExecutor() {
    executor.shutdown();
    try {
      // Queued heartbeats get up to 30 seconds to finish before the rest are cancelled.
      if (!executor.awaitTermination(30, TimeUnit.SECONDS)) {
        executor.shutdownNow();
      }
    } catch (InterruptedException ie) {
      executor.shutdownNow();
      Thread.currentThread().interrupt();
    }
  }

  public TsAckId heartbeat(SbeSession session, AckId ackId) {
    return heartbeat(session, ackId.getAckId(), ackId.isUpdatePresence());
  }

  public TsAckId heartbeat(SbeSession session, String ackId, Boolean updatePresence) {
    TsAckId tsAckId = readAckId(ackId);

    // Only an explicit false skips presence, and null counts as true. The stamp still moves to now
    // without sending anything, so a later call that does update presence waits 20 seconds from
    // this point.
    if (Boolean.FALSE.equals(updatePresence)) {
      return new TsAckId(clock.millis(), tsAckId.getAckId());
    }

    long msSinceLastHeartbeat = clock.millis() - tsAckId.getTs();
    // Example: a stamp of 1,000 and a clock of 25,000 give a gap of 24,000 ms, which is over
    // 20,000, so a heartbeat is queued. An ackId without a stamp has ts 0, so its gap is the whole
    // clock value.
    if (msSinceLastHeartbeat > DATAFEED_DEFAULT_POLLING_MS) {
      // connect is true for a first read, meaning a null or empty ackId, or after a gap of more
      // than 200 seconds.
      asyncCallPodHeartbeat(session, isFirstOrReconnectRead(ackId, msSinceLastHeartbeat));
      log.trace("Updated presence with heartbeat");
      return new TsAckId(clock.millis(), tsAckId.getAckId());
    }
    log.trace("Skipping heartbeat");
    return tsAckId;
  }

  private boolean isFirstOrReconnectRead(String ackId, long msSinceLastHeartbeat) {
    return StringUtils.isEmpty(ackId) || msSinceLastHeartbeat > PRESENCE_RECONNECT_PERIOD_MS;
  }

  private void asyncCallPodHeartbeat(SbeSession session, boolean connect) throws SymphonySwaggerException {
    // The POST runs off the request thread, and failures are only logged so that a presence error
    // never fails the datafeed read.
    this.executor.execute(() -> {
      try {
        WebTarget target = http.getTarget(PRESENCE_HEARTBEAT_PATH)
            .queryParam("df", false)
            .queryParam("active", true)
            .queryParam("connect", connect)
            .queryParam("userId", session.getAccountInfo().getUid());
        http.doPost(target, session, Entity.json(null));
      } catch (Exception e) {
        log.warn("Failed to update heartbeat for user: {}", session.getAccountInfo().getUid(), e);
      }
    });
  }

  private TsAckId readAckId(String ackId) {
    if (ackId == null) {
      return new TsAckId(0L, "");
    }
    // A limit of 2 splits at the first underscore only, so "500_a_b" gives ts 500 and ackId "a_b".
    String[] split = ackId.split(TS_ACK_ID_SEPARATOR, 2);
    if (split.length > 1) {
      try {
        long lastHeartbeatTs = Long.parseLong(split[0]);
        return new TsAckId(lastHeartbeatTs, split[1]);
      } catch (NumberFormatException e) {
        //Not a valid timestamp, previous ackId returned
        return new TsAckId(0L, ackId);
      }
    }
    //No timestamp found, previous ackId returned
    return new TsAckId(0L, ackId);
  }

  /**
   * Generates the next ackId in string format for Datafeeds v2
   *
   * @param currentAckId the current ackId in format {@link TsAckId}
   * @param nextAckId    the next generated ackId
   * @return next ackId
   */
  public String nextAckId(TsAckId currentAckId, String nextAckId) {
    // A ts of 0 means no stamp, and the ackId is returned bare; a ts of 500 and a next ackId of
    // "x" give "500_x".
    if (currentAckId.getTs() > 0) {
      return currentAckId.getTs() + TS_ACK_ID_SEPARATOR + nextAckId;
    }
    return nextAckId;
  }
}
