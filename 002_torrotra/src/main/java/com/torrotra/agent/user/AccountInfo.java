/*
 * Immutable holder for a user's id, current thread id, email and names; createAccountInfo builds
 * it from pod account and profile responses.
 */
package com.torrotra.agent.user;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.extern.slf4j.Slf4j;

@Slf4j
@AllArgsConstructor
@Getter
public class AccountInfo {
    private final Long uid;
    private final String threadId;
    private final String emailAddress;
    private final String firstName;
    private final String lastName;
    private final String username;
    private final String displayName;
}
