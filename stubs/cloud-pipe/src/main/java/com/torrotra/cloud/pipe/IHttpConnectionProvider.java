// Stand-in for the cloud-pipe library's IHttpConnectionProvider SPI (com.torrotra.cloud.pipe), written from its callers.
package com.torrotra.cloud.pipe;

import java.net.URI;

/**
 * Posts a JSON batch to the collector.
 */
public interface IHttpConnectionProvider {
  /** Returns the HTTP status; 0 when no response was received. */
  int doJSONDataPost(URI uri, String json);

  void close();
}
