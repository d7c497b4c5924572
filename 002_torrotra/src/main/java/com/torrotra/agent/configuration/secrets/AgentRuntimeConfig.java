/*
 * Contract for fetching the agent service and CE service private key contents.
 */
package com.torrotra.agent.configuration.secrets;

public interface AgentRuntimeConfig {

  String getAgentServiceRsaContent();

  String getCeserviceRsaContent();

}
