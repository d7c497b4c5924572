/*
 * Lists the four OAuth flow kinds as enum constants, in lower camel case.
 */
package com.torrotra.agent.api.auth;

public enum OAuthFlow {
    accessCode, implicit, password, application
}
