/*
 * Immutable HTTP status code and raw response body returned by an HttpCaller.
 */
package com.torrotra.agent.crypto.http;

import lombok.AllArgsConstructor;

@AllArgsConstructor
public class HttpCallerResponse {
    public final int statusCode;
    public final String body;
}
