// Stands in for the crypto library's KeyIndex (com.torrotra.security.v2.view): a stream id (Base64
// text) with a rotation id; a map and cache key, and sent as JSON {"threadId", "rotationId"}.
package com.torrotra.security.v2.view;

import lombok.Value;

@Value
public class KeyIndex {

  String threadId;
  Long rotationId;
}
