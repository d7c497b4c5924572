package com.torrotra.agent.configuration.secrets.consul;

import com.ecwid.consul.v1.ConsulClient;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * The Consul agent the private keys are read from: runtime-config.consul.host (a host name, or a
 * URL with its scheme) and runtime-config.consul.port, by default the local agent on port 8500.
 */
@Configuration
@ConditionalOnProperty(name = "runtime-config.type", havingValue = "consul")
public class ConsulClientConfig {

  @Bean
  public ConsulClient consulClient(@Value("${runtime-config.consul.host:localhost}") String host,
      @Value("${runtime-config.consul.port:8500}") int port) {
    return new ConsulClient(host, port);
  }
}
