/*
 * Checks the agent's health endpoints and that bot endpoints refuse a request without a session.
 * The tests read v2 HealthCheck and v3 extended health; neither passes a session, except the one
 * reading v2 with the bot's. The pod is stopped and started mid-test, so that test restores it in
 * a finally block before any other test runs.
 */
package com.torrotra.agent;

import static org.assertj.core.api.Assertions.assertThat;
import static org.awaitility.Awaitility.await;

import com.fasterxml.jackson.databind.JsonNode;

import java.net.http.HttpResponse;
import java.time.Duration;

import org.junit.jupiter.api.Test;

class HealthTest extends AgentWithPodTest {

    @Test
    void healthWithABotSessionReportsThePodReachable() throws Exception {
        HttpResponse<String> response = send(agent("/agent/v2/HealthCheck", login("bot")).GET());

        assertThat(response.statusCode()).isEqualTo(200);
        assertThat(MAPPER.readTree(response.body()).get("podConnectivity").asBoolean()).isTrue();
    }

    @Test
    void healthReportsTheDatafeedReachable() throws Exception {
        // A null session is passed: health is read here without a bot login.
        assertThat(ok(send(agent("/agent/v2/HealthCheck", null).GET())).get("datafeedConnectivity").asBoolean()).isTrue();
    }

    @Test
    void datafeedIsDownWhileThePodIsStoppedAndUpWhenItIsBack() throws Exception {
        assertThat(extendedHealth().at("/services/datafeed/status").asText()).isEqualTo("UP");
        POD.stop();
        try {
            // Polls the extended health for up to 40 seconds until the datafeed service reports
            // DOWN.
            await().atMost(Duration.ofSeconds(40)).until(() -> extendedHealth().at("/services/datafeed/status").asText().equals("DOWN"));
        } finally {
            POD.start();
            // all UP again (not only the datafeed), so that the tests after this one find the pod reachable
            await().atMost(Duration.ofSeconds(40)).until(() -> extendedHealth().at("/status").asText().equals("UP"));
        }
    }

    @Test
    void botRequestWithoutSessionIsRefused() throws Exception {
        // Without session tokens the echo call is answered 401.
        assertThat(post("/agent/v1/util/echo", null, java.util.Map.of("message", "hi")).statusCode()).isEqualTo(401);
    }

    private JsonNode extendedHealth() throws Exception {
        return MAPPER.readTree(send(agent("/agent/v3/health/extended", null).GET()).body());
    }
}
