/*
 * Thrown by HttpClientRpcController when its results are read before the call is marked finished.
 */
package com.torrotra.agent.crypto.http;

public class HttpRpcCallNotFinishedException extends RuntimeException {
}
