// Stands in for the crypto library's ThreadRotationIdInfo (com.torrotra.security.v2.model): a
// stream's rotation info as the key store returns it.
package com.torrotra.security.v2.model;

import lombok.Value;

@Value
public class ThreadRotationIdInfo {

  String threadId;
  long acceptedRotationId;
  long acceptedRotationRange;
  long retiredRotationId;

  public Long getAcceptedRotationId() {
    return acceptedRotationId;
  }
}
