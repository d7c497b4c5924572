package com.torrotra.agent;

import static org.springframework.boot.test.context.SpringBootTest.WebEnvironment.RANDOM_PORT;

import java.net.URI;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.server.LocalServerPort;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

/**
 * Base of the tests of a multi-tenant agent (mt-mode) against the pod stand-in of
 * {@link AgentWithPodTest}: that base's settings name the pod (agent.url.symphony), which an MT
 * agent must not have, and its @DynamicPropertySource runs after a subclass's, so the MT tests
 * start the agent with their own settings. Subclasses choose service-discovery.type and url.
 */
@SpringBootTest(classes = AgentApplication.class, webEnvironment = RANDOM_PORT)
abstract class MtAgentTest {

    @LocalServerPort
    protected int port;

    @DynamicPropertySource
    static void mtAgentProperties(DynamicPropertyRegistry registry) {
        registry.add("mt-mode", () -> "true");
        registry.add("agent.onPrem", () -> "false");
        registry.add("agent.cloudlogger.enabled", () -> "false");
        registry.add("agent.metricsLogging.enabled", () -> "false");
    }

    /** A request to the agent with a bot session of the stand-in. */
    protected HttpRequest.Builder agent(String path, String user) throws Exception {
        AgentWithPodTest.Session session = AgentWithPodTest.login(user);
        return HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + port + path))
            .header("sessionToken", session.sessionToken()).header("keyManagerToken", session.keyManagerToken());
    }

    protected static HttpResponse<String> send(HttpRequest.Builder request) throws Exception {
        return AgentWithPodTest.HTTP.send(request.build(), HttpResponse.BodyHandlers.ofString());
    }

    protected static HttpRequest.Builder echo(HttpRequest.Builder request) {
        return request.header("Content-Type", "application/json")
            .POST(HttpRequest.BodyPublishers.ofString("{\"message\":\"hi\"}"));
    }
}
