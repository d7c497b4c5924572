package com.torrotra.agent;

import static org.assertj.core.api.Assertions.assertThat;

import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import org.junit.jupiter.api.Test;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

/**
 * A multi-tenant agent (service-discovery.type mt-cloud-legacy) reaches the pod that the request's
 * X-Symphony-Host names.
 */
class MtLegacyTest extends MtAgentTest {

    @DynamicPropertySource
    static void discovery(DynamicPropertyRegistry registry) {
        registry.add("service-discovery.type", () -> "mt-cloud-legacy");
        registry.add("service-discovery.url", () -> "http://{host}");
    }

    @Test
    void botSessionIsCheckedWithThePodOfTheRequestHost() throws Exception {
        HttpResponse<String> response = send(echo(tenant(agent("/agent/v1/util/echo", "bot"))));

        assertThat(response.statusCode()).isEqualTo(200);
        assertThat(response.body()).contains("hi");
    }

    @Test
    void requestWithoutTenantHeadersIsRefused() throws Exception {
        assertThat(send(echo(agent("/agent/v1/util/echo", "bot"))).statusCode()).isEqualTo(400);
    }

    @Test
    void podNameOutsideTheAllowedCharactersIsRefused() throws Exception {
        // The host and pod id match those of tenant, so the request differs from an accepted one
        // only in its pod name.
        HttpResponse<String> response = send(echo(agent("/agent/v1/util/echo", "bot")
            .header("X-Symphony-Host", AgentWithPodTest.POD_URL.substring("http://".length()))
            .header("X-Symphony-ExternalPodId", "1").header("X-Symphony-PodName", "Local_Pod")));

        assertThat(response.statusCode()).isEqualTo(400);
        assertThat(response.body()).contains("X-Symphony-PodName");
    }

    /** The tenant headers of the stand-in's pod (id 1). */
    static HttpRequest.Builder tenant(HttpRequest.Builder request) {
        return request.header("X-Symphony-Host", AgentWithPodTest.POD_URL.substring("http://".length()))
            .header("X-Symphony-ExternalPodId", "1").header("X-Symphony-PodName", "local");
    }
}
