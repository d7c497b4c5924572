/*
 * Builds an on-prem HTTPS appender with SymphonyCloudLoggerBuilder and injects it into
 * "com.torrotra". While the server answers 503, a logged event must land in the sink file. After
 * the server switches to 200, both the old event and a new one must be accepted and the sink must
 * empty. The last post body must be a JSON array whose entries carry a level.
 */
package com.torrotra.logging.cloud;

import static org.assertj.core.api.Assertions.assertThat;
import static org.awaitility.Awaitility.await;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.torrotra.cloud.pipe.IHttpConnectionProvider;
import com.torrotra.cloud.pipe.common.ByteUnit;
import com.torrotra.logging.HarvesterServer;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.concurrent.TimeUnit;

import org.apache.logging.log4j.core.layout.PatternLayout;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class SymphonyCloudLoggerBuilderTest {
  /**
   * Its name lies under com.torrotra, so the appender injected there receives its events.
   */
  private static final Logger LOG = LoggerFactory.getLogger(SymphonyCloudLoggerBuilderTest.class);

  /** Posts as the agent's connection provider does; 0 when the server cannot be reached. */
  private static final IHttpConnectionProvider JDK_CONNECTION = new IHttpConnectionProvider() {
    private final HttpClient client = HttpClient.newHttpClient();

    @Override
    public int doJSONDataPost(URI uri, String json) {
      try {
        // Only the status is used, so the response body is discarded.
        return client.send(HttpRequest.newBuilder(uri).header("Content-Type", "application/json")
            .POST(HttpRequest.BodyPublishers.ofString(json)).build(), HttpResponse.BodyHandlers.discarding()).statusCode();
      } catch (Exception e) {
        return 0;
      }
    }

    @Override
    public void close() {
    }
  };

  @Test
  void eventsReachServerAsJsonBatchesAndWaitInSinkWhileItIsDown(@TempDir Path dir) throws Exception {
    Path sink = dir.resolve("agent-cloud-logging.sink");
    try (HarvesterServer server = new HarvesterServer()) {
      // The first flush is refused, so "while down" has to be written to the sink file.
      server.answer = cookie -> 503;
      SymphonyCloudLoggerBuilder.forName("on-prem-https-appender")
          .atLevel("info")
          .withLayout(PatternLayout.newBuilder().withPattern("%m%n").build())
          .sendDataTo(server.url(), 1)
          .withMaxPayloadSize(1, ByteUnit.MB)
          .withMaxPayloadSizeFromSink(1, ByteUnit.MB)
          .withFlushingInterval(1, TimeUnit.SECONDS)
          .withFlushingIntervalFromSink(2, TimeUnit.SECONDS)
          .withSinkFileName(sink.toString())
          .withHttpConnectionProvider(JDK_CONNECTION)
          .buildAndInject(true, "com.torrotra");
      try {
        LOG.info("while down");
        // A non-empty sink file shows that the refused batch was kept.
        await().atMost(Duration.ofSeconds(10)).until(() -> Files.exists(sink) && Files.size(sink) > 0);

        server.answer = cookie -> 200;
        LOG.info("while up");
        await().atMost(Duration.ofSeconds(10)).until(() -> server.accepted("while down") && server.accepted("while up"));
        // The sink drains to zero bytes once its stored batch has been accepted.
        await().atMost(Duration.ofSeconds(10)).until(() -> Files.size(sink) == 0);
      } finally {
        SymphonyCloudLoggerBuilder.removeAppenderFrom("on-prem-https-appender", "com.torrotra");
      }
      // The body of the last post is parsed as JSON.
      JsonNode batch = new ObjectMapper().readTree(server.posts.get(server.posts.size() - 1).body());
      assertThat(batch.isArray()).isTrue();
      assertThat(batch.get(0).get("level").asText()).isNotEmpty();
    }
  }
}
