package com.torrotra.agent;

import static org.assertj.core.api.Assertions.assertThat;

import java.net.URI;
import java.net.http.HttpRequest;

import org.junit.jupiter.api.Test;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

/**
 * runtime-config.type consul: an MT agent reads the agentservice private key of the tenant from
 * Consul's KV store (here the stand-in's), at &lt;prefix&gt;/&lt;pod name&gt;/agent/privateKey.agentservice.file.
 */
class RuntimeConfigConsulTest extends MtAgentTest {

    @DynamicPropertySource
    static void consul(DynamicPropertyRegistry registry) {
        registry.add("service-discovery.type", () -> "mt-cloud-legacy");
        registry.add("service-discovery.url", () -> "http://{host}");
        registry.add("runtime-config.type", () -> "consul");
        registry.add("runtime-config.consul.host", () -> "127.0.0.1");
        registry.add("runtime-config.consul.port", () -> AgentWithPodTest.POD_URL.replaceFirst(".*:", ""));
        registry.add("runtime-config.consul.prefix", () -> "agent-config");
        registry.add("runtime-config.consul.acl-token", () -> "local-token");
    }

    @Test
    void agentServiceUserLogsInWithTheKeyFromConsul() throws Exception {
        send(HttpRequest.newBuilder(URI.create(AgentWithPodTest.POD_URL
            + "/v1/kv/agent-config/local/agent/privateKey.agentservice.file"))
            .PUT(HttpRequest.BodyPublishers.ofString(AgentWithPodTest.pem("agentservice"))));

        assertThat(agentServiceUser(this)).isTrue();
    }

    /** Whether the health check of the stand-in's tenant finds the agentservice user logged in. */
    static boolean agentServiceUser(MtAgentTest test) throws Exception {
        return AgentWithPodTest.MAPPER.readTree(send(MtLegacyTest.tenant(test.agent("/agent/v2/HealthCheck", "bot")).GET())
            .body()).get("agentServiceUser").asBoolean();
    }
}
