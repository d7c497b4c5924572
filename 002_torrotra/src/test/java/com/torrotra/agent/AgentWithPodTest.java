package com.torrotra.agent;

import static org.springframework.boot.test.context.SpringBootTest.WebEnvironment.RANDOM_PORT;

import com.torrotra.agent.util.JwtUtils;
import com.torrotra.agent.util.spring.SpringContext;
import com.torrotra.pod.PodApplication;
import com.torrotra.security.v2.utils.SecurityKeyUtils;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;

import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.jupiter.api.BeforeEach;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.server.LocalServerPort;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;
import org.springframework.test.context.TestPropertySource;
import org.springframework.test.util.TestSocketUtils;

/**
 * Base of the agent's end-to-end tests: the pod stand-in (stubs/pod) and the agent run on random
 * loopback ports in one JVM, and tests call the agent over HTTP as a bot does, with the session
 * tokens the bot gets from the stand-in by RSA login (keys of stubs/pod/local).
 */
@SpringBootTest(classes = AgentApplication.class, webEnvironment = RANDOM_PORT)
// here, not in agentProperties, so that a test class can turn them on with its own @TestPropertySource
@TestPropertySource(properties = {"agent.cloudlogger.enabled=false", "agent.metricsLogging.enabled=false"})
public abstract class AgentWithPodTest {

    /** On a fixed free port, so that a test can stop it and start it again (POD.stop(), POD.start()). */
    protected static final ConfigurableApplicationContext POD =
        PodApplication.start("--server.port=" + TestSocketUtils.findAvailableTcpPort());
    protected static final String POD_URL = "http://127.0.0.1:" + POD.getEnvironment().getProperty("local.server.port");
    protected static final ObjectMapper MAPPER = new ObjectMapper();
    protected static final HttpClient HTTP = HttpClient.newHttpClient();

    /** The room of stubs/pod's pod.yml with bot and alice as members. */
    protected static final String ROOM = "dLewANe1hTRSQqKaGv-zDZjNt4X9y7Fk";
    /** The room of stubs/pod's pod.yml with alice alone. */
    protected static final String ALICE_ROOM = "wV_p-bZvf2IdonDPRmZJW-SsGIsfpqn7";

    @LocalServerPort
    protected int port;

    @DynamicPropertySource
    static void agentProperties(DynamicPropertyRegistry registry) {
        registry.add("agent.podName", () -> "local");
        registry.add("agent.url.symphony", () -> POD_URL);
        registry.add("agent.privateKey.agentservice.file", () -> "../stubs/pod/local/agentservice.pem");
    }

    /**
     * The agent's static bean lookup (SpringContext) keeps the context started last; tests of other
     * settings start other agents in this JVM, so it is pointed back at this test's agent.
     */
    @BeforeEach
    void bindSpringContext(@Autowired ApplicationContext context) {
        new SpringContext().setApplicationContext(context);
    }

    /** The pod and key-manager sessions of a user of stubs/pod/local, as a bot gets them. */
    protected record Session(String sessionToken, String keyManagerToken) { }

    protected static Session login(String user) throws Exception {
        String pem = pem(user);
        return new Session(authenticate("/login/pubkey/authenticate", user, pem),
            authenticate("/relay/pubkey/authenticate", user, pem));
    }

    /** The private key of a user of stubs/pod/local, in PEM. */
    protected static String pem(String user) throws IOException {
        return Files.readString(Path.of("../stubs/pod/local/" + user + ".pem"));
    }

    protected static String authenticate(String path, String user, String pem) throws Exception {
        String jwt = JwtUtils.createSignedJwt(user, System.currentTimeMillis() + 120_000,
            SecurityKeyUtils.parseRSAPrivateKey(pem));
        HttpResponse<String> response = HTTP.send(HttpRequest.newBuilder(URI.create(POD_URL + path))
            .header("Content-Type", "application/json")
            .POST(HttpRequest.BodyPublishers.ofString(MAPPER.writeValueAsString(java.util.Map.of("token", jwt))))
            .build(), HttpResponse.BodyHandlers.ofString());
        return MAPPER.readTree(response.body()).get("token").asText();
    }

    /** A request to the agent, with the session's tokens when it is given. */
    protected HttpRequest.Builder agent(String path, Session session) {
        HttpRequest.Builder builder = HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + port + path));
        if (session != null) {
            builder.header("sessionToken", session.sessionToken()).header("keyManagerToken", session.keyManagerToken());
        }
        return builder;
    }

    protected HttpResponse<String> send(HttpRequest.Builder request) throws Exception {
        return HTTP.send(request.build(), HttpResponse.BodyHandlers.ofString());
    }

    /** Posts the body, as JSON, to the agent. */
    protected HttpResponse<String> post(String path, Session session, Object body) throws Exception {
        return send(agent(path, session).header("Content-Type", "application/json")
            .POST(HttpRequest.BodyPublishers.ofString(MAPPER.writeValueAsString(body))));
    }

    /** The JSON body of a 200 response. */
    protected static com.fasterxml.jackson.databind.JsonNode ok(HttpResponse<String> response) throws Exception {
        org.assertj.core.api.Assertions.assertThat(response.statusCode()).as(response.body()).isEqualTo(200);
        return MAPPER.readTree(response.body());
    }

    /** The JSON body of a 2xx response. */
    protected static com.fasterxml.jackson.databind.JsonNode json(HttpResponse<String> response) throws Exception {
        org.assertj.core.api.Assertions.assertThat(response.statusCode()).as(response.body()).isBetween(200, 299);
        return MAPPER.readTree(response.body());
    }

    /** Sends a message to a stream through the agent's v4 API. */
    protected void sendMessage(Session session, String stream, String text) throws Exception {
        json(post("/agent/v4/stream/" + stream + "/message/create", session,
            java.util.Map.of("message", "<messageML>" + text + "</messageML>")));
    }
}
