// Stands in for the crypto library's ClientTokenizer_v2 (com.torrotra.security.v2.clientsdk.search).
// A token is the URL-safe Base64 (no padding) of HMAC-SHA256(key, rotation id as 8 big-endian bytes
// followed by the lower-cased UTF-8 term). Text is split into words at every character that is not a
// letter or digit; hashtags are taken whole. Tokens are returned once each, in order.
package com.torrotra.security.v2.clientsdk.search;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class ClientTokenizer_v2 implements IClientTokenizer {

  @Override
  public List<String> tokenize(String text, List<String> hashtags, byte[] contentKey, byte[] publicKey,
      long rotationId) {
    Set<String> tokens = new LinkedHashSet<>();
    if (text != null) {
      for (String word : text.split("[^\\p{L}\\p{N}]+")) {
        if (!word.isEmpty()) {
          tokens.add(token(contentKey, rotationId, word));
        }
      }
    }
    if (hashtags != null) {
      for (String hashtag : hashtags) {
        if (hashtag != null && !hashtag.isBlank()) {
          tokens.add(token(publicKey, rotationId, hashtag.trim()));
        }
      }
    }
    return new ArrayList<>(tokens);
  }

  private static String token(byte[] key, long rotationId, String term) {
    try {
      Mac mac = Mac.getInstance("HmacSHA256");
      mac.init(new SecretKeySpec(key, "HmacSHA256"));
      mac.update(ByteBuffer.allocate(Long.BYTES).putLong(rotationId).array());
      byte[] digest = mac.doFinal(term.toLowerCase(Locale.ROOT).getBytes(StandardCharsets.UTF_8));
      return Base64.getUrlEncoder().withoutPadding().encodeToString(digest);
    } catch (GeneralSecurityException e) {
      throw new IllegalArgumentException("Cannot make a search token with this key", e);
    }
  }
}
