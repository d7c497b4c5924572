// Stand-in for the cloud-pipe library's ISinkFileProvider SPI (com.torrotra.cloud.pipe), written from its callers.
package com.torrotra.cloud.pipe;

/**
 * Marker for a sink file source; the sink file name is set on the builder, so no member is called.
 */
public interface ISinkFileProvider {
}
