/*
 * Holds an encrypted value's ciphertext and salt as one immutable pair.
 */
package com.torrotra.agent.configuration;

import lombok.Value;

@Value
public class EncryptedProperty {

  String property;
  byte[] saltBytes;

}
