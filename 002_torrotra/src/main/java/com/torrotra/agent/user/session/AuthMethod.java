/*
 * Lists the authentication modes a session can use, including disabled.
 */
package com.torrotra.agent.user.session;

public enum AuthMethod {
  RSA,
  CERTIFICATE,
  SCAAS,
  DISABLED
}
