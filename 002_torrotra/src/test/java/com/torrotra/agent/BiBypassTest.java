/*
 * With BI metrics bypassed, a bot request must leave no BI event at the pod's harvester.
 */
package com.torrotra.agent;

import static org.assertj.core.api.Assertions.assertThat;
import static org.awaitility.Awaitility.await;

import java.time.Duration;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.springframework.test.context.TestPropertySource;

@TestPropertySource(properties = "agent.bypassBImetrics.enabled=true")
class BiBypassTest extends AgentWithPodTest {

    @Test
    void bypassedBiMetricsSendNoEvent() throws Exception {
        String userAgent = "bi-bypass-test/" + UUID.randomUUID();
        assertThat(BiTest.echo(this, userAgent).statusCode()).isEqualTo(200);

        // longer than the 5 s between BI batches when they are on
        await().during(Duration.ofSeconds(6)).atMost(Duration.ofSeconds(7)).until(() -> BiTest.biEvents(userAgent).isEmpty());
    }
}
