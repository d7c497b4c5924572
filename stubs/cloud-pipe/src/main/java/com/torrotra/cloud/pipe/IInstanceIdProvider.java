// Stand-in for the cloud-pipe library's IInstanceIdProvider SPI (com.torrotra.cloud.pipe), written from its callers.
package com.torrotra.cloud.pipe;

/**
 * Names the sending process.
 */
public interface IInstanceIdProvider {
  String getIdentification();
}
