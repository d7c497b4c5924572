// Stand-in for the shared utility library's UserIDUtil (com.torrotra.util), written from its callers.
package com.torrotra.util;

/**
 * A user id carries the id of its home pod in its high bits: {@code uid = podId << POD_ID_SHIFT | n}.
 * The pod stand-in mints its user ids the same way.
 */
public final class UserIDUtil {

  private static final int POD_ID_SHIFT = 27;

  private UserIDUtil() {
  }

  private static int extractPodId(long userId) {
    return (int) (userId >>> POD_ID_SHIFT);
  }

  /**
   * True when the user's home pod is not the given pod. Unknown input (null) counts as local.
   */
  public static Boolean isExternal(Long userId, Integer podId) {
    if (userId == null || podId == null) {
      return false;
    }
    return extractPodId(userId) != podId;
  }
}
