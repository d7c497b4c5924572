package com.torrotra.agent;

import static org.assertj.core.api.Assertions.assertThat;

import com.fasterxml.jackson.databind.JsonNode;

import java.net.http.HttpRequest;
import java.net.http.HttpRequest.BodyPublishers;
import java.net.http.HttpResponse;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** The agent's first jobs against the running pod stand-in. */
class AgentJobsTest extends AgentWithPodTest {

    @Test
    void infoDescribesTheAgent() throws Exception {
        // No session is given, so the request carries neither sessionToken nor keyManagerToken,
        // and info is still expected to answer 200.
        JsonNode info = json(send(agent("/agent/v1/info", null).GET()), 200);

        assertThat(info.get("url").asText()).isEqualTo(POD_URL + "/agent");
        assertThat(info.get("onPrem").asBoolean()).isTrue();
        assertThat(info.get("commitId").asText()).isNotBlank();
    }

    @Test
    void echoAndObsoleteReturnTheMessage() throws Exception {
        Session bot = login("bot");
        // Both paths get the same body and must return the same message.
        for (String path : new String[] {"/agent/v1/util/echo", "/agent/v1/util/obsolete"}) {
            assertThat(json(post(path, bot, Map.of("message", "hi")), 200).get("message").asText()).isEqualTo("hi");
        }
    }

    @Test
    void healthReportsThePodAndTheAgentserviceUp() throws Exception {
        assertThat(json(send(agent("/agent/v1/HealthCheck", null).GET()), 200).get("podConnectivity").asBoolean()).isTrue();
        // The failure flags are set so that a failing check could change the status; the test
        // still expects 200 and true for both users' checks.
        JsonNode v2 = json(send(agent("/agent/v2/HealthCheck?failOnAny=true&failOnKeyManagerConnectivity=true", null).GET()), 200);
        assertThat(v2.get("agentServiceUser").asBoolean()).isTrue();
        assertThat(v2.get("encryptDecryptSuccess").asBoolean()).isTrue();
        assertThat(json(send(agent("/agent/v3/health", null).GET()), 200).get("status").asText()).isEqualTo("UP");
        JsonNode extended = json(send(agent("/agent/v3/health/extended", null).GET()), 200);
        assertThat(extended.at("/services/pod/status").asText()).isEqualTo("UP");
        assertThat(extended.at("/users/agentservice/status").asText()).isEqualTo("UP");
        JsonNode actuator = json(send(agent("/agent/actuator/health", null).GET()), 200);
        assertThat(actuator.at("/components/agentService/details/info/podConnectivity").asBoolean()).isTrue();
    }

    @Test
    void actuatorRegisterRegistersTheAgentWithThePod() throws Exception {
        JsonNode response = json(send(agent("/agent/actuator/register", null).POST(BodyPublishers.noBody())), 200);

        assertThat(response.get("success").asBoolean()).isTrue();
        assertThat(response.at("/agentInfo/url").asText()).isEqualTo(POD_URL + "/agent");
    }

    @Test
    void corsAllowsTheOriginOfAnEnabledApp() throws Exception {
        // The two requests differ only in Origin. The first must be echoed back in
        // Access-Control-Allow-Origin, and the second must get no such header at all.
        HttpResponse<String> allowed = send(agent("/agent/v1/info", null).header("Origin", "http://app.localhost:4000").GET());
        HttpResponse<String> other = send(agent("/agent/v1/info", null).header("Origin", "http://other.localhost").GET());

        assertThat(allowed.headers().firstValue("Access-Control-Allow-Origin")).hasValue("http://app.localhost:4000");
        assertThat(other.headers().firstValue("Access-Control-Allow-Origin")).isEmpty();
    }

    @Test
    void podProxyForwardsEachMethodWithTheCallersToken() throws Exception {
        Session bot = login("bot");
        assertThat(json(send(agent("/pod/v2/sessioninfo", bot).GET()), 200).get("username").asText()).isEqualTo("bot");
        // The stand-in answers 404 naming the method only to a caller it knows.
        assertThat(json(post("/pod/v0/proxied", bot, Map.of()), 404).get("message").asText()).contains("POST");
        assertThat(json(send(agent("/pod/v0/proxied", bot).header("Content-Type", "application/json")
            .PUT(BodyPublishers.ofString("{}"))), 404).get("message").asText()).contains("PUT");
        assertThat(json(send(agent("/pod/v0/proxied", bot).DELETE()), 404).get("message").asText()).contains("DELETE");
        assertThat(send(agent("/pod/v2/sessioninfo", new Session("bad", "bad")).GET()).statusCode()).isEqualTo(401);
    }

    @Test
    void botRequestWithABadSessionTokenIsRefused() throws Exception {
        // Made-up tokens must be refused with 401 even on the echo endpoint.
        assertThat(post("/agent/v1/util/echo", new Session("bad", "bad"), Map.of("message", "hi")).statusCode()).isEqualTo(401);
    }

    /**
     * Asserts the status first, with the body as the description so a failure shows what the agent
     * answered, then parses the body. Unlike the base class's one-argument json, which accepts any
     * 2xx, this overload demands one exact status, 404 included.
     */
    private static JsonNode json(HttpResponse<String> response, int status) throws Exception {
        assertThat(response.statusCode()).as(response.body()).isEqualTo(status);
        return MAPPER.readTree(response.body());
    }
}
