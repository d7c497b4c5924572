// Stands in for the crypto library's IClientTokenizer (com.torrotra.security.v2.clientsdk.search):
// turns clear text and hashtags into keyed search tokens, so a server can match them without the text.
package com.torrotra.security.v2.clientsdk.search;

import java.util.List;

public interface IClientTokenizer {

  /**
   * @param text words to tokenize with the stream's content key (may be null)
   * @param hashtags terms to tokenize with the public key (may be null)
   */
  List<String> tokenize(String text, List<String> hashtags, byte[] contentKey, byte[] publicKey, long rotationId);
}
