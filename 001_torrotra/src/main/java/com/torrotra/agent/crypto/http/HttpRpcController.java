/*
 * Marker interface for RPC controllers used with the HTTP channel; it adds no methods.
 */
package com.torrotra.agent.crypto.http;

import com.torrotra.proto3110.RpcController;

public interface HttpRpcController extends RpcController {}
