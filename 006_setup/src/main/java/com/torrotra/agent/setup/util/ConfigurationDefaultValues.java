/*
 * Holds fixed setup defaults: a pod name, an on-premises flag, port numbers for the agent and
 * related endpoints, and the configuration file's base name.
 */
package com.torrotra.agent.setup.util;

public final class ConfigurationDefaultValues {
  public final static String POD_NAME = "local";
  public final static Boolean ON_PREM = true;
  public final static int AGENT_URL_PORT = 9443;
  public final static int POD_URL_PORT = 8443;
  public final static int SESSION_AUTH_URL_PORT = 8444;
  public final static int KEY_MANAGER_URL_PORT = 8443;
  public final static int KEY_MANAGER_AUTH_URL_PORT = 8444;
  public final static int LOGIN_URL_PORT = 8443;
  public final static int FIREHOSE_URL_PORT = 8080;
  public final static int AGENT_REGISTER_URL_PORT = 8443;
  /**
   * Base name without extension; FileUtil.buildFile appends the extension to it.
   */
  public final static String CONFIGURATION_FILE_NAME = "agent";

  private ConfigurationDefaultValues() {}
}
