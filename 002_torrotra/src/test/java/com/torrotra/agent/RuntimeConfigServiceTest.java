package com.torrotra.agent;

import static org.assertj.core.api.Assertions.assertThat;

import java.net.URI;
import java.net.http.HttpRequest;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

/**
 * runtime-config.type config-service: an MT agent reads the agentservice private key of the tenant
 * (by pod id) from the configuration service (here the stand-in's /v1/kvs).
 */
class RuntimeConfigServiceTest extends MtAgentTest {

    @DynamicPropertySource
    static void configService(DynamicPropertyRegistry registry) {
        registry.add("service-discovery.type", () -> "mt-cloud-legacy");
        registry.add("service-discovery.url", () -> "http://{host}");
        registry.add("runtime-config.type", () -> "config-service");
        registry.add("runtime-config.config-service.uri", () -> AgentWithPodTest.POD_URL);
        registry.add("runtime-config.config-service.deployment-properties-file-path", () -> "none");
        registry.add("runtime-config.config-service.client-cloud", () -> "aws");
        registry.add("runtime-config.config-service.server-cloud", () -> "aws");
        registry.add("runtime-config.config-service.aws-region", () -> "us-east-1");
        registry.add("runtime-config.config-service.aws-role-arn", () -> "");
        registry.add("runtime-config.config-service.cache-ttl-seconds", () -> "60");
    }

    @Test
    void agentServiceUserLogsInWithTheKeyFromTheConfigurationService() throws Exception {
        // Tenant 1 in the path is the same pod id that MtLegacyTest.tenant sends in
        // X-Symphony-ExternalPodId, so the agent finds the key under the tenant it serves. The key
        // is stored before the health check, which is when the agent has to use it.
        send(HttpRequest.newBuilder(URI.create(AgentWithPodTest.POD_URL + "/v1/kvs/tenants/1/agent.agentservice.privateKey"))
            .header("Content-Type", "application/json")
            .PUT(HttpRequest.BodyPublishers.ofString(AgentWithPodTest.MAPPER.writeValueAsString(
                Map.of("value", AgentWithPodTest.pem("agentservice"))))));

        assertThat(RuntimeConfigConsulTest.agentServiceUser(this)).isTrue();
    }
}
