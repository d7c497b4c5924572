/*
 * Turns on cloud logging, cloud metrics and metric logging with one-second intervals, then checks
 * what the pod's harvester receives. Log lines carry random text and are found again in the
 * harvester's logs, so entries from other tests are ignored. One test stops the pod to see an
 * error kept in a sink file and delivered once the pod is back.
 */
package com.torrotra.agent;

import static org.assertj.core.api.Assertions.assertThat;
import static org.awaitility.Awaitility.await;

import com.fasterxml.jackson.databind.JsonNode;
import com.torrotra.pod.HarvesterController;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.List;
import java.util.UUID;
import java.util.stream.StreamSupport;

import org.junit.jupiter.api.Test;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.test.context.TestPropertySource;

/**
 * The agent's logs, metrics and metric logging lines as the pod's log harvester receives them.
 */
@TestPropertySource(properties = {"agent.cloudlogger.enabled=true", "agent.cloudlogger.flushingInterval=1",
    "agent.cloudlogger.sink.flushingInterval=1", "agent.cloudlogger.onPremError.level=ERROR",
    "agent.cloudmetrics.enabled=true", "agent.metricsLogging.enabled=true", "agent.metricsLogging.intervalInMillis=1000"})
class CloudLoggingTest extends AgentWithPodTest {

    private static final Logger LOG = LoggerFactory.getLogger(CloudLoggingTest.class);
    private static final HarvesterController HARVESTER = POD.getBean(HarvesterController.class);

    @Test
    void infoGoesToTheLogAppenderAndErrorToBoth() {
        String info = "info " + UUID.randomUUID();
        String error = "error " + UUID.randomUUID();
        LOG.info(info);
        LOG.error(error);

        // The error must arrive twice, which shows it went through two routes. The info line must
        // arrive exactly once, at INFO level.
        await().atMost(Duration.ofSeconds(10)).until(() -> logged(error).size() == 2);
        assertThat(logged(info)).singleElement().satisfies(event -> assertThat(event.get("level").asText()).isEqualTo("INFO"));
    }

    @Test
    void logsWhileThePodIsDownAreKeptInTheSinkAndSentWhenItIsBack() {
        String error = "error while the pod is down " + UUID.randomUUID();
        POD.stop();
        try {
            LOG.error(error);
            Path sink = Path.of("logs/agent-error-cloud-logging.sink");
            // The sink is read as ISO-8859-1 because that charset decodes any byte sequence
            // without error.
            await().atMost(Duration.ofSeconds(10))
                    .until(() -> Files.exists(sink) && Files.readString(sink, StandardCharsets.ISO_8859_1).contains(error));
        } finally {
            POD.start();
        }
        // The long wait gives the agent time to resend the sink's contents after the pod comes
        // back.
        await().atMost(Duration.ofSeconds(90)).until(() -> logged(error).size() == 2);
    }

    @Test
    void metricsReachThePod() {
        // Metrics imports are told apart from BI imports by an array batch whose first element
        // carries the agent's principal.
        await().atMost(Duration.ofSeconds(45)).until(() -> HARVESTER.imports().stream()
                .anyMatch(entry -> entry.get("batch").isArray() && entry.get("batch").path(0).path("principal").asText().equals("SYMPHONY-AGENT")));
    }

    @Test
    void metricLoggingWritesItsLineEverySecond() {
        // Two or more lines within 15 seconds show that the line repeats on the configured
        // one-second interval.
        await().atMost(Duration.ofSeconds(15)).until(() -> logged("Metrics: JVM: (MEMORY=").size() >= 2);
    }

    /** The log events the harvester received whose message contains the text. */
    private static List<JsonNode> logged(String text) {
        return HARVESTER.logs().stream()
                .flatMap(entry -> StreamSupport.stream(entry.get("batch").spliterator(), false))
                .filter(event -> event.path("message").asText().contains(text))
                .toList();
    }
}
