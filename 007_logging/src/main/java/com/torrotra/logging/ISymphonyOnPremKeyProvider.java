/*
 * Supplies a session key and name, and a re-auth hook, to the on-prem appender.
 */
package com.torrotra.logging;

public interface ISymphonyOnPremKeyProvider {
    String getSessionKey();

    String getSessionName();

    void reAuth();
}
