// Stands in for the chat pod, its key store and its key manager (/relay) that the agent talks to:
// one loopback HTTP server with in-memory state, users and streams read from its settings file.
package com.torrotra.pod;

import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.ConfigurableApplicationContext;

@SpringBootApplication
@EnableConfigurationProperties(PodSettings.class)
public class PodApplication {

  public static void main(String[] args) {
    start(args);
  }

  /**
   * Reads its settings from pod.yml (classpath, then the working directory, or --spring.config.location),
   * not application.yml, so it can run in the agent's JVM next to the agent's own application.yml.
   */
  public static ConfigurableApplicationContext start(String... args) {
    return new SpringApplicationBuilder(PodApplication.class).properties("spring.config.name=pod").run(args);
  }
}
