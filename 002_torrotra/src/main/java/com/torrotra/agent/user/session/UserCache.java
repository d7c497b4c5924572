/*
 * Immutable Lombok value holding a user's account info, key cache and pod info, shared across that
 * user's sessions.
 */
package com.torrotra.agent.user.session;

import com.torrotra.agent.user.AccountInfo;
import com.torrotra.agent.user.caching.UserKeyCache;
import com.torrotra.agent.user.pod.PodInfo;

import lombok.Value;

@Value
public class UserCache {
  private final AccountInfo accountInfo;
  private final UserKeyCache userKeyCache;
  private final PodInfo podInfo;
}
