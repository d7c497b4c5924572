/*
 * Callback that a streaming connection invokes when its event stream ends.
 */
package com.torrotra.agent.datafeed.v1.streaming;

public interface IStreamEventHandler {

    void streamTerminated();
}
