/*
 * Checks AgentConfig in two ways. First, a bare Spring context binds it from one property source,
 * and it must fill in the URLs it is not given from agent.url.symphony, along with default limits
 * and flags. Second, a config built by hand must fail validateAndInitAgentConfig when the symphony
 * URL or the pod name is missing, and the message must name the missing property.
 */
package com.torrotra.agent.configuration;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import java.net.URL;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.core.env.MapPropertySource;

class AgentConfigTest {

  @Test
  void springBoundConfigGetsDefaultsDerivedFromSymphonyUrl() {
    try (AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext()) {
      // addFirst puts these properties ahead of every other source in the environment.
      context.getEnvironment().getPropertySources().addFirst(new MapPropertySource("test", Map.of(
          "agent.url.symphony", "https://pod.example.com:8443", "agent.podName", "pod1",
          "agent.limits.client.maxConnections", "50")));
      context.register(AgentConfig.class);
      context.refresh();
      AgentConfig config = context.getBean(AgentConfig.class);

      assertThat(config.getAgentUrl()).hasToString("https://pod.example.com:8443/agent");
      assertThat(config.getKeymanagerUrl()).hasToString("https://pod.example.com:8443/relay");
      // The session and key auth URLs are expected on port 8444, while the others keep port 8443
      // from agent.url.symphony.
      assertThat(config.getSessionAuthUrl()).hasToString("https://pod.example.com:8444/sessionauth");
      assertThat(config.getKeyAuthUrl()).hasToString("https://pod.example.com:8444/keyauth");
      assertThat(config.getRegisterUrl()).hasToString("https://pod.example.com:8443/appstore/v1/internal/mgmt/agent/register");
      assertThat(config.getDatafeedUrl()).hasToString("https://pod.example.com:8443");
      assertThat(config.getClientMaxConnections()).isEqualTo(50);
      // The per-route limit is expected to be 150 even though the total was set to 50, so it does
      // not follow the configured maximum.
      assertThat(config.getClientMaxConnectionsPerRoute()).isEqualTo(150);
      assertThat(config.getAgentRegistrationRetryTimeout()).isEqualTo(35000L);
      assertThat(config.getOnPremMaxPayloadSize()).isEqualTo(1);
      assertThat(config.getBiFlushingInterval()).isEqualTo(5000L);
      assertThat(config.getKeyManagerHealthCheckEnabled()).isFalse();
    }
  }

  @Test
  void missingSymphonyUrlOrPodNameFails() throws Exception {
    AgentConfig noUrl = new AgentConfig();
    noUrl.setPodName("pod1");
    // This is called without Spring, so only the setters above have filled the config.
    assertThatThrownBy(noUrl::validateAndInitAgentConfig).isInstanceOf(IllegalArgumentException.class)
        .hasMessage("Mandatory properties must be configured. Missing properties: agent.url.symphony");

    AgentConfig noPodName = new AgentConfig();
    noPodName.setSymphonyUrl(new URL("https://pod.example.com"));
    assertThatThrownBy(noPodName::validateAndInitAgentConfig)
        .hasMessageEndingWith("Missing properties: agent.podName");
  }
}
