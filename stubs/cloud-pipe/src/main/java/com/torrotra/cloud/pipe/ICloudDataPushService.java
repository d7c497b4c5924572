// Stand-in for the cloud-pipe library's ICloudDataPushService (com.torrotra.cloud.pipe), written from its callers.
package com.torrotra.cloud.pipe;

/**
 * Takes events and ships them to a remote collector.
 */
public interface ICloudDataPushService<T> {
  void dispatch(T event);

  /** Sends what is still buffered (or keeps it in the sink) and stops the service. */
  void close();
}
