// Stand-in for the cloud-pipe library's IAuthenticationProvider SPI (com.torrotra.cloud.pipe), written from its callers.
package com.torrotra.cloud.pipe;

import java.util.Map;

/**
 * Supplies the credential the connection provider sends with each batch.
 */
public interface IAuthenticationProvider {
  AuthenticationType getType();

  String getKey();

  /** Extra headers to send along with the key. */
  Map<String, String> getExtraInfo();
}
