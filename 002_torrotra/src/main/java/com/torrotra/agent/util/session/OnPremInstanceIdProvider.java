/*
 * Builds an instance id of the form Agent-hostname-pid, resolving both parts on every call.
 */
package com.torrotra.agent.util.session;

import com.torrotra.cloud.pipe.IInstanceIdProvider;

import java.lang.management.ManagementFactory;
import java.lang.management.RuntimeMXBean;
import java.net.InetAddress;
import java.net.UnknownHostException;

public class OnPremInstanceIdProvider implements IInstanceIdProvider {
  private static final String APPLICATION_PREFIX = "Agent";
  private final RuntimeMXBean runtimeMXBean = ManagementFactory.getRuntimeMXBean();

  @Override
  public String getIdentification() {
    return APPLICATION_PREFIX + "-" + getHostname() + "-" + this.getPID();
  }

  private String getHostname() {
    try {
      return InetAddress.getLocalHost().getHostName();
    } catch (UnknownHostException ex) {
      // Wraps the checked exception, so getIdentification fails unchecked when the local host name
      // cannot be resolved.
      throw new RuntimeException(ex);
    }
  }

  // The runtime name has the form "pid@hostname"
  private String getPID() {
    // For a runtime name 4321@build01 the regex drops @build01, leaving 4321.
    return this.runtimeMXBean.getName().replaceAll("@.*$", "");
  }
}
