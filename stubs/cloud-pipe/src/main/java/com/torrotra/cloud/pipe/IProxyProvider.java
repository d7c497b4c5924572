// Stand-in for the cloud-pipe library's IProxyProvider SPI (com.torrotra.cloud.pipe), written from its callers.
package com.torrotra.cloud.pipe;

/**
 * Marker for a proxy setting; the connection provider does the proxying, so no member is called.
 */
public interface IProxyProvider {
}
