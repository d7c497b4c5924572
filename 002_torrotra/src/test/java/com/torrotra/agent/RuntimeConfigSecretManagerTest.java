/*
 * Runs the multi-tenant agent with legacy discovery and secret-manager runtime config, aimed at
 * the REST endpoint at POD_URL under project local-project. The test first adds a secret version
 * that holds the agentservice PEM, base64-encoded in payload.data. The health check of the tenant
 * then has to report the agentservice user logged in, which it can only do with that key.
 */
package com.torrotra.agent;

import static org.assertj.core.api.Assertions.assertThat;

import java.net.URI;
import java.net.http.HttpRequest;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

/**
 * runtime-config.type secret-manager: an MT agent reads the agentservice private key of the tenant
 * (by pod id) from Google Secret Manager (here the stand-in's REST API).
 */
class RuntimeConfigSecretManagerTest extends MtAgentTest {

    @DynamicPropertySource
    static void secretManager(DynamicPropertyRegistry registry) {
        registry.add("service-discovery.type", () -> "mt-cloud-legacy");
        registry.add("service-discovery.url", () -> "http://{host}");
        registry.add("runtime-config.type", () -> "secret-manager");
        registry.add("runtime-config.secret-manager.gcp-project-name", () -> "local-project");
        registry.add("runtime-config.secret-manager.endpoint", () -> AgentWithPodTest.POD_URL);
    }

    @Test
    void agentServiceUserLogsInWithTheKeyFromSecretManager() throws Exception {
        // The secret name carries pod id 1, the id that MtLegacyTest.tenant sends in
        // X-Symphony-ExternalPodId. The PEM path is relative, so the test needs the module
        // directory as its working directory.
        send(HttpRequest.newBuilder(URI.create(AgentWithPodTest.POD_URL
            + "/v1/projects/local-project/secrets/tenant_sbe_1_agent-agentservice-privatekey:addVersion"))
            .header("Content-Type", "application/json")
            .POST(HttpRequest.BodyPublishers.ofString(AgentWithPodTest.MAPPER.writeValueAsString(Map.of("payload",
                Map.of("data", Base64.getEncoder().encodeToString(Files.readAllBytes(Path.of("../stubs/pod/local/agentservice.pem")))))))));

        assertThat(RuntimeConfigConsulTest.agentServiceUser(this)).isTrue();
    }
}
