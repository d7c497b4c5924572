// Stands in for the crypto library's TransportableWrappedKey (com.torrotra.security.v2.hsm): the
// legacy wrapped content key, a 16-byte AES-CBC IV followed by the wrapped key bytes.
package com.torrotra.security.v2.hsm;

import java.io.IOException;
import java.util.Arrays;

import lombok.Getter;

@Getter
public class TransportableWrappedKey {

  private static final int IV_LENGTH = 16;

  private final byte[] iv;
  private final byte[] wrappedKeyBytes;

  public TransportableWrappedKey(byte[] onTheWire) throws IOException {
    if (onTheWire == null || onTheWire.length <= IV_LENGTH) {
      throw new IOException("A wrapped key needs a " + IV_LENGTH + "-byte IV and key bytes");
    }
    this.iv = Arrays.copyOfRange(onTheWire, 0, IV_LENGTH);
    this.wrappedKeyBytes = Arrays.copyOfRange(onTheWire, IV_LENGTH, onTheWire.length);
  }
}
