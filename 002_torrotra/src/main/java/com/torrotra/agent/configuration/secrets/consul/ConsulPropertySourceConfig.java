/*
 * When runtime-config.type is "consul", builds a ConsulPropertySource from the injected client,
 * configured prefix and ACL token, and registers it once the bean is constructed.
 */
package com.torrotra.agent.configuration.secrets.consul;

import com.ecwid.consul.v1.ConsulClient;

import javax.annotation.PostConstruct;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.env.ConfigurableEnvironment;

@Configuration
@ConditionalOnProperty(name = "runtime-config.type", havingValue = "consul")
@RequiredArgsConstructor(onConstructor = @__(@Autowired))
@Slf4j
public class ConsulPropertySourceConfig {

  private final ConsulClient consul;
  private final ConfigurableEnvironment env;

  @Value("${runtime-config.consul.prefix}")
  private String prefix;

  @Value("${runtime-config.consul.acl-token}")
  private String aclToken;

  @PostConstruct
  public void addConsulPropertySource() {
    ConsulPropertySource propertySource = new ConsulPropertySource(consul, aclToken, prefix);
    // addLast gives Consul the lowest precedence, so any earlier property source defining the same
    // key wins and Consul is asked only when none does.
    env.getPropertySources().addLast(propertySource);
  }
}
