// Stand-in for the cloud-pipe library's AuthenticationType (com.torrotra.cloud.pipe), written from its callers.
package com.torrotra.cloud.pipe;

/**
 * Kind of credential an {@link IAuthenticationProvider} hands out.
 */
public enum AuthenticationType {
  /** A session key, sent by the connection provider with each post. */
  SKEY
}
