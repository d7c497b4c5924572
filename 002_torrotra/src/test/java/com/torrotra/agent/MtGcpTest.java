/*
 * Runs the multi-tenant agent with GCP discovery aimed at the pod served at POD_URL, and checks
 * that the X-Symphony-ExternalPodId header picks the tenant a bot session is checked against. The
 * same bot session passes with pod id 1 and is refused with pod id 2, giving 400 and a body that
 * names pod 2.
 */
package com.torrotra.agent;

import static org.assertj.core.api.Assertions.assertThat;

import java.net.http.HttpResponse;

import org.junit.jupiter.api.Test;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

/**
 * A multi-tenant agent (service-discovery.type mt-cloud-gcp) calls its backend for the pod that the
 * request's X-Symphony-ExternalPodId names, and passes that id on.
 */
class MtGcpTest extends MtAgentTest {

    @DynamicPropertySource
    static void discovery(DynamicPropertyRegistry registry) {
        registry.add("service-discovery.type", () -> "mt-cloud-gcp");
        registry.add("service-discovery.url", () -> AgentWithPodTest.POD_URL);
    }

    @Test
    void botSessionIsCheckedWithTheTenantOfThePodIdHeader() throws Exception {
        HttpResponse<String> response = send(echo(agent("/agent/v1/util/echo", "bot")
            .header("X-Symphony-ExternalPodId", "1")));

        assertThat(response.statusCode()).isEqualTo(200);
    }

    @Test
    void sessionOfAnotherPodIsNotAccepted() throws Exception {
        HttpResponse<String> response = send(echo(agent("/agent/v1/util/echo", "bot")
            .header("X-Symphony-ExternalPodId", "2")));

        assertThat(response.statusCode()).isEqualTo(400);
        assertThat(response.body()).contains("not pod 2");
    }
}
