/*
 * Immutable pair of the encoded request body and the client application version for one call.
 */
package com.torrotra.agent.crypto.http;

import lombok.AllArgsConstructor;

@AllArgsConstructor
public class HttpCallerRequest {
    public final String body;
    public final String clientVersion;
}
