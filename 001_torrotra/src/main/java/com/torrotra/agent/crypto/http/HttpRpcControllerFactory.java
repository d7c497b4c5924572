/*
 * Static factory: each call to client() returns a new HttpClientRpcController.
 */
package com.torrotra.agent.crypto.http;

public class HttpRpcControllerFactory {
    private HttpRpcControllerFactory() { }

    public static HttpClientRpcController client() {
        return new HttpClientRpcController();
    }
}
