/*
 * Runs the cloud logging path against a local HarvesterServer. A logger from
 * SymphonyCloudLoggerFactory posts an error line with an expired session key, gets a 401,
 * re-authenticates, and a later line is accepted with the fresh key. A second test runs one
 * SinkDispatchRunnable pass over a sink whose harvester answers 500. It checks that the entry
 * stays queued and no success is reported. Settings go in through system properties, which are
 * cleared in finally together with the injected appender, so other tests start without them.
 */
package com.torrotra.logging;

import static org.assertj.core.api.Assertions.assertThat;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.awaitility.Awaitility.await;

import com.torrotra.logging.appender.IOnPremHttpsSinkListener;
import com.torrotra.logging.appender.OnPremHttpsSinkDispatcher;
import com.torrotra.logging.appender.SinkDispatchRunnable;
import com.torrotra.logging.cloud.SymphonyCloudLoggerBuilder;

import java.nio.file.Path;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SymphonyCloudLoggerFactoryTest {

  /** Session keys that start expired and turn fresh on re-authentication, which it counts. */
  private static ISymphonyOnPremKeyProvider keys(AtomicInteger reAuths) {
    return new ISymphonyOnPremKeyProvider() {
      // Volatile so that a reAuth made on another thread is seen by the next getSessionKey call.
      private volatile String key = "expired";

      @Override
      public String getSessionKey() {
        return key;
      }

      @Override
      public String getSessionName() {
        return "skey";
      }

      @Override
      public void reAuth() {
        reAuths.incrementAndGet();
        key = "fresh";
      }
    };
  }

  @Test
  void cloudLoggerShipsToHarvesterAndReauthenticatesOn401(@TempDir Path dir) throws Exception {
    AtomicInteger reAuths = new AtomicInteger();
    ISymphonyOnPremKeyProvider keys = keys(reAuths);
    try (HarvesterServer server = new HarvesterServer()) {
      // Only a Cookie carrying skey=fresh gets 200, so every post made before reAuth is refused
      // with 401.
      server.answer = cookie -> cookie.contains("skey=fresh") ? 200 : 401;
      System.setProperty("cloudLogHarvesterURL", server.url());
      // A one-second flush lets both awaits below finish well inside their ten-second limits.
      System.setProperty("symphony.cloud.logging.flushingIntervalInSeconds", "1");
      System.setProperty("symphony.cloud.logging.sinkFileName", dir + "/");
      try {
        ISymphonyLogger logger = SymphonyCloudLoggerFactory.getCloudLogger(SymphonyCloudLoggerFactoryTest.class, keys, () -> "agent-1");
        logger.error("first try");
        // Exactly one reAuth must follow the refused post before the second line is logged.
        await().atMost(Duration.ofSeconds(10)).until(() -> reAuths.get() == 1);
        logger.error("after reauth");
        await().atMost(Duration.ofSeconds(10)).until(() -> server.accepted("after reauth"));
      } finally {
        // Removed before the properties are cleared, so no appender keeps posting to this server
        // after the test.
        SymphonyCloudLoggerBuilder.removeAppenderFrom("on-prem-appender", "com.torrotra");
        System.clearProperty("cloudLogHarvesterURL");
        System.clearProperty("symphony.cloud.logging.flushingIntervalInSeconds");
        System.clearProperty("symphony.cloud.logging.sinkFileName");
      }
      assertThat(server.posts.get(0).status()).isEqualTo(401);
      // The Cookie joins the instance ID from the supplier with the session name and key.
      assertThat(server.posts.get(0).cookie()).isEqualTo("instanceId=agent-1; skey=expired");
    }
  }

  @Test
  void sinkDispatchEndsAtAHarvesterErrorAndKeepsTheEntryQueued(@TempDir Path dir) throws Exception {
    try (HarvesterServer server = new HarvesterServer()) {
      server.answer = cookie -> 500;
      OnPremHttpsSinkDispatcher sink = new OnPremHttpsSinkDispatcher(1000, server.url(), dir + "/", "agent-1");
      sink.setSessionKeyProvider(keys(new AtomicInteger()));
      sink.push("{\"message\":\"queued\"}");
      AtomicInteger successes = new AtomicInteger();
      IOnPremHttpsSinkListener listener = new IOnPremHttpsSinkListener() {
        @Override
        public void onSuccessfulSinkDispatch() {
          successes.incrementAndGet();
        }

        @Override
        public void onFailedSinkDispatch() {
        }
      };

      // The run must return within ten seconds, so a dispatch that kept retrying on 500 fails the
      // test.
      assertTimeoutPreemptively(Duration.ofSeconds(10), new SinkDispatchRunnable(sink, -1, listener)::run);

      assertThat(server.posts).hasSize(1);
      // The refused entry is still in the queue after the pass, and the listener never counted a
      // success.
      assertThat(sink.getQueue().size()).isEqualTo(1);
      assertThat(successes).hasValue(0);
    }
  }
}
