/*
 * Result of one connectivity check: a reachability flag, a version (null when unknown) and an
 * error message (null on success).
 */
package com.torrotra.agent.health;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public class ServiceConnectivityState {

  private boolean isReachable;
  private String version;
  private String errorMessage;

  public static ServiceConnectivityState disableInMt() {
    // Reports reachable, with an empty version, so that MT mode without a tenant does not appear
    // as an outage.
    return new ServiceConnectivityState(true, "", "MT mode, health checks are not performed");
  }
}
