// A stream of the pod stand-in: its id bytes, type and member user ids.
package com.torrotra.pod;

import java.util.Set;

import lombok.Getter;
import org.apache.commons.codec.binary.Base64;

@Getter
public class PodStream {

  private final byte[] id;
  private final String type;
  private final Set<Long> members;

  public PodStream(byte[] id, String type, Set<Long> members) {
    this.id = id;
    this.type = type;
    this.members = members;
  }

  /** The id as the agent's URLs carry it: URL-safe Base64 without padding. */
  public String getUrlSafeId() {
    return Base64.encodeBase64URLSafeString(id);
  }

  /** The id as thread ids are sent: standard Base64. */
  public String getThreadId() {
    return Base64.encodeBase64String(id);
  }

  /** Also takes standard Base64 whose '+' a query string turned into a space. */
  static String toUrlSafe(String anyBase64) {
    return Base64.encodeBase64URLSafeString(Base64.decodeBase64(anyBase64.replace(' ', '+')));
  }
}
