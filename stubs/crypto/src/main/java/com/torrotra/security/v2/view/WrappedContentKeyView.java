// Stands in for the crypto library's WrappedContentKeyView (com.torrotra.security.v2.view): one entry
// of the key store's bulk answer for wrapped content keys (v1), read from JSON.
package com.torrotra.security.v2.view;

import lombok.Data;

@Data
public class WrappedContentKeyView {

  private String keyId;
  /** Base64 of the stream id bytes. */
  private String threadId;
  private Long userId;
  private Long rotationId;
  /** Base64 of the wrapped content key: a CiphertextTransportV4, or 48 bytes in the legacy form. */
  private String wrappedContentKey;
  /** Set instead of the key when the key store could not return it. */
  private Object errorResponse;
}
