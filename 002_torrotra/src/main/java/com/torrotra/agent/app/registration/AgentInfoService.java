/*
 * Builds this agent's self-description once and then reuses it. getOrCreateAgentInfo delegates to
 * a synchronized builder. On the first call only, the builder fills an AgentInfo from the local
 * host lookup, the host.name environment property, agent config values, the version helper and the
 * git commit id. Later calls return that same cached object, so config changes made after the
 * first call are not picked up.
 */
package com.torrotra.agent.app.registration;

import com.torrotra.agent.api.model.AgentInfo;
import com.torrotra.agent.configuration.AgentConfig;
import com.torrotra.agent.util.VersionUtils;

import java.net.InetAddress;
import java.net.UnknownHostException;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.info.GitProperties;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Service;

/**
 * Class to collect the agent information like hostname,IP and stuff
 *
 */
@Slf4j
@Service
public class AgentInfoService {
  private static final org.slf4j.Logger LOG = log;

  private static final String HOST_NAME = "host.name";
  private final AgentConfig agentConfig;
  private final Environment environment;
  private final GitProperties gitProps;
  private AgentInfo agentInfo;

  @Autowired
  public AgentInfoService(Environment env, AgentConfig config, GitProperties gitProps) {
    this.environment = env;
    this.agentConfig = config;
    this.gitProps = gitProps;
  }

  /**
   * To initialize the agent Info and cache the object, which can be used as a singleton. This
   * method can be called repeatedly without any performance hit.
   *
   * @return AgentInfo
   */
  public AgentInfo getOrCreateAgentInfo() {
    return buildAgentInfo();
  }

  /**
   * The lock and the null check together make the build lazy and single. Concurrent first callers
   * wait here, and only the first one creates the instance.
   */
  private synchronized AgentInfo buildAgentInfo() {
    if (agentInfo == null) {
      AgentInfo info = new AgentInfo();
      // A failed host lookup is logged and leaves hostname and IP unset. The remaining fields are
      // still filled and the info is still cached.
      try {
        InetAddress localHost = InetAddress.getLocalHost();
        info.setHostname(localHost.getHostName());
        info.setIpAddress(localHost.getHostAddress());
      } catch (UnknownHostException e) {
        LOG.warn("Unable to get the IP Address/HostName of the agent server", e);
      }

      // serverFqdn is set only when the property exists. Otherwise it keeps whatever default
      // AgentInfo has.
      if (environment.containsProperty(HOST_NAME)) {
        info.setServerFqdn(environment.getProperty(HOST_NAME));
      }

      if (agentConfig.getAgentUrl() != null) {
        info.setUrl(agentConfig.getAgentUrl().toString());
      }

      info.setOnPrem(agentConfig.getOnPrem());
      info.setMt(agentConfig.isMt());
      info.setVersion(VersionUtils.getAgentAndOsVersion());
      info.setCommitId(gitProps.getCommitId());
      // The cache is assigned only after every field is set, so callers never receive a half-built
      // object.
      agentInfo = info;
    }

    return agentInfo;
  }
}
