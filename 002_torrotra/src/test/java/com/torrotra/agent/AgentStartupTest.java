/*
 * Starts the agent as a user does, through AgentApplication.main with --agent.config naming a YAML
 * file in a temporary directory. It checks two refusals of bad configuration and one full start
 * against a pod address where nothing listens. The started context is caught with a
 * SpringApplication hook, so the test can read its bound port and close it afterwards.
 */
package com.torrotra.agent;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.SpringApplicationRunListener;
import org.springframework.context.ConfigurableApplicationContext;

/** The agent started as its users start it, through AgentApplication.main and --agent.config. */
class AgentStartupTest {

    private static final ObjectMapper MAPPER = new ObjectMapper();

    @TempDir
    Path dir;

    @Test
    void refusesAMissingConfigFile() {
        // The path is never created in the temp directory, so startup must fail on it.
        assertThatThrownBy(() -> AgentApplication.main(new String[] {"--agent.config=" + dir.resolve("missing.yml")}))
            .hasMessageContaining("not a file");
    }

    @Test
    void refusesAConfigWithoutPodUrlAndPodName() throws Exception {
        // server.port 0 lets the OS choose a port. The file sets neither agent.url.symphony nor
        // agent.podName, so the root cause must name both.
        Path config = Files.writeString(dir.resolve("agent.yml"), "server.address: 127.0.0.1\nserver.port: 0\n");

        assertThatThrownBy(() -> AgentApplication.main(new String[] {"--agent.config=" + config}))
            .rootCause().hasMessageContaining("Missing properties: agent.url.symphony, agent.podName");
    }

    @Test
    void startsFromAConfigFileAndReportsThePodDownWhenNothingAnswersThere() throws Exception {
        // Binding port 0 and closing the socket at once yields a local port that nothing is
        // listening on afterwards, so the pod URL points nowhere.
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        Path config = Files.writeString(dir.resolve("agent.yml"), String.join("\n", "server.address: 127.0.0.1",
            "server.port: 0", "host.name: agent.localhost", "agent.podName: local",
            "agent.url.symphony: http://127.0.0.1:" + closedPort, "agent.metricsLogging.enabled: false", ""));
        AtomicReference<ConfigurableApplicationContext> started = new AtomicReference<>();
        // main does not hand back the context, so a run listener records it once the application
        // has started. The hook applies only to applications started inside the lambda.
        SpringApplication.withHook(application -> new SpringApplicationRunListener() {
            @Override
            public void started(ConfigurableApplicationContext context, Duration timeTaken) {
                started.set(context);
            }
        }, () -> AgentApplication.main(new String[] {"--agent.config=" + config}));

        // try-with-resources closes the agent so it does not outlive the test.
        try (ConfigurableApplicationContext agent = started.get()) {
            // local.server.port holds the port actually bound, not the configured 0.
            String url = "http://127.0.0.1:" + agent.getEnvironment().getProperty("local.server.port");
            assertThat(get(url + "/gethost", 200).get("serverFqdn").asText()).isEqualTo("agent.localhost");
            assertThat(get(url + "/agent/v1/HealthCheck", 200).get("podConnectivity").asBoolean()).isFalse();
            // Asking v2 to fail on pod connectivity turns the unreachable pod into a 503, and the
            // body still reports podConnectivity false.
            assertThat(get(url + "/agent/v2/HealthCheck?failOnPodConnectivity=true", 503).get("podConnectivity").asBoolean())
                .isFalse();
            // /v3/health is a liveness check and the actuator indicator always UP: only their details change.
            assertThat(get(url + "/agent/v3/health", 200).get("status").asText()).isEqualTo("UP");
            assertThat(get(url + "/agent/v3/health/extended", 503).at("/services/pod/status").asText()).isEqualTo("DOWN");
            assertThat(get(url + "/agent/actuator/health", 200).at("/components/agentService/details/info/podConnectivity")
                .asBoolean()).isFalse();
        }
    }

    /**
     * Makes a new client for each call. Like the other helpers, it shows the body when the status
     * differs.
     */
    private static JsonNode get(String url, int status) throws Exception {
        HttpResponse<String> response = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(url)).build(),
            HttpResponse.BodyHandlers.ofString());
        assertThat(response.statusCode()).as(response.body()).isEqualTo(status);
        return MAPPER.readTree(response.body());
    }
}
