package com.torrotra.agent.crypto.utils;

import com.torrotra.security.v2.helper.KeyIdentifier;

import org.apache.commons.codec.binary.Base64;

/**
 * Utility class providing a custom string representation for KeyIdentifier.
 *
 */
public final class KeyIdHelper {

  private KeyIdHelper() {}

  /**
   * Custom ToString method for KeyIdentifier.
   *
   * @param keyId KeyIdentifier to be printed and returned in String format
   * @return String in the format {threadId="&lt;base64 stream id&gt;", userId=&lt;user id&gt;,
   *    rotationId=&lt;rotation id&gt;, isPublic=public|private}
   */
  public static String toPrettyString(KeyIdentifier keyId) {
    // Stream id bytes are base64-encoded to keep the output printable. The isPublic part is left
    // out when the flag is null.
    return "{threadId=\"" + Base64.encodeBase64String(keyId.getStreamId())
        + "\", userId=" + keyId.getUserId()
        + ", rotationId=" + keyId.getRotationId()
        + (keyId.getIsPublic() == null ? "" : ", isPublic="
        + (keyId.getIsPublic() ? "public" : "private")) + "}";
  }
}
