/*
 * Spring PropertySource named "CONSUL" that looks up prefix plus property name in the Consul
 * key/value store with the ACL token and returns the decoded value. Only names ending in one of
 * the two private key paths are queried; other names and missing keys give null, leaving other
 * sources to answer.
 */
package com.torrotra.agent.configuration.secrets.consul;

import com.ecwid.consul.v1.ConsulClient;
import com.ecwid.consul.v1.Response;
import com.ecwid.consul.v1.kv.model.GetValue;

import javax.annotation.Nonnull;

import lombok.EqualsAndHashCode;

import org.apache.commons.lang3.StringUtils;
import org.springframework.core.env.PropertySource;

@EqualsAndHashCode(callSuper = true)
public class ConsulPropertySource extends PropertySource<ConsulClient> {
  private final String aclToken;
  private final String prefix;

  public ConsulPropertySource(ConsulClient source, String aclToken, String prefix) {
    super("CONSUL", source);
    this.aclToken = aclToken;
    // Ensures exactly one separating slash: "agents" becomes "agents/" while "agents/" stays
    // unchanged.
    this.prefix = StringUtils.appendIfMissing(prefix, "/");
  }

  @Override
  public String getProperty(@Nonnull String parameter) {
    if (isKnownProperty(parameter)) {
      Response<GetValue> kvValue = source.getKVValue(prefix + parameter, aclToken);
      if (kvValue != null && kvValue.getValue() != null) {
        return kvValue.getValue().getDecodedValue();
      }
    }
    return null;
  }

  private boolean isKnownProperty(String parameter) {
    return parameter.endsWith(ConsulAgentRuntimeConfig.CONSUL_AGENTSERVICE_PRIVATE_KEY)
        || parameter.endsWith(ConsulAgentRuntimeConfig.CONSUL_CESERVICE_PRIVATE_KEY);
  }
}
