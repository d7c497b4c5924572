// Stand-in for the cloud-pipe library's ByteUnit (com.torrotra.cloud.pipe.common), written from its callers.
package com.torrotra.cloud.pipe.common;

/**
 * Units of a payload size.
 */
public enum ByteUnit {
  B(1L), KB(1L << 10), MB(1L << 20), GB(1L << 30);

  private final long bytes;

  ByteUnit(long bytes) {
    this.bytes = bytes;
  }

  /** For example {@code MB.toBytes(1.5)} is 1572864. */
  public long toBytes(double size) {
    return (long) (size * bytes);
  }
}
