/*
 * Holds one user's connectivity result: whether it authenticated, an error message and the auth
 * method. Lombok supplies getters and a constructor taking the three values in that order, and the
 * public constants are message texts for callers to put in errorMessage.
 */
package com.torrotra.agent.health;

import com.torrotra.agent.user.session.AuthMethod;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public class UserConnectivityState {
    public static final String AGENTSERVICE_CANNOT_AUTHENTICATE = "Could not authenticate agentservice user";
    public static final String AGENTSERVICE_MISCONFIGURED = "Agentservice authentication credentials missing or misconfigured";
    public static final String AGENTSERVICE_MISSING_ROLE = "Agentservice is missing AGENT role";
    public static final String CESERVICE_CANNOT_AUTHENTICATE = "Could not authenticate ceservice user";
    public static final String CESERVICE_MISCONFIGURED = "Ceservice authentication credentials missing or misconfigured";
    public static final String CESERVICE_MISSING_ROLE = "Ceservice is missing CONTENT_EXPORT_SERVICE role";

    private static final String MT_MODE_DISABLED = "MT mode, health checks are not performed";
    private boolean authenticated;
    private String errorMessage;
    private AuthMethod authMethod;

    /**
     * Reports authenticated as true, so MT mode without a tenant does not show up as a failed
     * user.
     */
    public static UserConnectivityState disableInMt() {
        return new UserConnectivityState(true, MT_MODE_DISABLED, AuthMethod.DISABLED);
    }

    /**
     * Builds a failed state with the given message and AuthMethod.DISABLED.
     */
    public static UserConnectivityState disabled(String msg) {
        return new UserConnectivityState(false, msg, AuthMethod.DISABLED);
    }

}
