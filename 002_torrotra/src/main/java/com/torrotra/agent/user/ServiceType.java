/*
 * Enumerates three service kinds: key manager, pod and datafeed.
 */
package com.torrotra.agent.user;

public enum ServiceType {
    KEY_MANAGER, POD, DATAFEED
}
