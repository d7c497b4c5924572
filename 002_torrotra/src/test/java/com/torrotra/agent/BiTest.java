/*
 * Checks that a bot's request to the agent reaches the pod's harvester as a BI event. It also
 * supplies echo and biEvents to the bypass test. Events are matched by a random user agent per
 * test, since the harvester keeps imports from every test that shares the pod.
 */
package com.torrotra.agent;

import static org.assertj.core.api.Assertions.assertThat;
import static org.awaitility.Awaitility.await;

import com.fasterxml.jackson.databind.JsonNode;
import com.torrotra.pod.HarvesterController;

import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.List;
import java.util.UUID;
import java.util.stream.StreamSupport;

import org.junit.jupiter.api.Test;

class BiTest extends AgentWithPodTest {

    @Test
    void aBotRequestSendsItsBiEventInABatch() throws Exception {
        String userAgent = "bi-test/" + UUID.randomUUID();
        assertThat(echo(this, userAgent).statusCode()).isEqualTo(200);

        // Events arrive in batches, so the test polls for up to 10 seconds instead of reading
        // once.
        await().atMost(Duration.ofSeconds(10)).until(() -> !biEvents(userAgent).isEmpty());
        JsonNode event = biEvents(userAgent).get(0);
        assertThat(event.get("event").asText()).isEqualTo("API_CALL_SENT");
        assertThat(event.get("userId").asLong()).isEqualTo(134217730L);
        assertThat(event.at("/properties/api").asText()).isEqualTo("/agent/v1/util/echo");
    }

    /** A bot's echo request to the agent of the test. */
    static HttpResponse<String> echo(AgentWithPodTest test, String userAgent) throws Exception {
        // Logs the bot in afresh on each call.
        return test.send(test.agent("/agent/v1/util/echo", login("bot")).header("User-Agent", userAgent)
            .header("Content-Type", "application/json").POST(HttpRequest.BodyPublishers.ofString("{\"message\":\"hi\"}")));
    }

    /** The BI events the pod's harvester received for requests with this user agent. */
    static List<JsonNode> biEvents(String userAgent) {
        // Each harvester import holds its events under batch.batch. When the inner batch is
        // absent, path yields an empty node, so that import contributes no events.
        return POD.getBean(HarvesterController.class).imports().stream()
            .flatMap(entry -> StreamSupport.stream(entry.get("batch").path("batch").spliterator(), false))
            .filter(event -> event.at("/properties/user_agent").asText().equals(userAgent))
            .toList();
    }
}
