/*
 * Transport contract: sends one encoded RPC body and returns the raw status and body.
 */
package com.torrotra.agent.crypto.http;

public interface HttpCaller {
  HttpCallerResponse call(HttpCallerRequest request);
}
