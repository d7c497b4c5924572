// Stands in for the crypto library's KeyIdentifier (com.torrotra.security.v2.helper): names a content
// key by stream id bytes, user id, rotation id and, optionally, whether the stream is public.
package com.torrotra.security.v2.helper;

import lombok.AllArgsConstructor;
import lombok.Value;

@Value
@AllArgsConstructor
public class KeyIdentifier {

  byte[] streamId;
  Long userId;
  Long rotationId;
  Boolean isPublic;

  public KeyIdentifier(byte[] streamId, Long userId, Long rotationId) {
    this(streamId, userId, rotationId, null);
  }
}
