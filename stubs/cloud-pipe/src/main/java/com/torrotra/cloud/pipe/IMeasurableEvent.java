// Stand-in for the cloud-pipe library's IMeasurableEvent (com.torrotra.cloud.pipe), written from its callers.
package com.torrotra.cloud.pipe;

/**
 * An event with a key and a value; the value is what is sent, and its text length is its size.
 */
public interface IMeasurableEvent<K, V> {
  K getKey();

  V getValue();

  V setValue(V value);
}
