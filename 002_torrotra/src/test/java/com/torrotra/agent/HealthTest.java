package com.torrotra.agent;

import static org.assertj.core.api.Assertions.assertThat;

import java.net.http.HttpResponse;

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
        assertThat(ok(send(agent("/agent/v2/HealthCheck", null).GET())).get("datafeedConnectivity").asBoolean()).isTrue();
    }

    @Test
    void botRequestWithoutSessionIsRefused() throws Exception {
        assertThat(post("/agent/v1/util/echo", null, java.util.Map.of("message", "hi")).statusCode()).isEqualTo(401);
    }
}
