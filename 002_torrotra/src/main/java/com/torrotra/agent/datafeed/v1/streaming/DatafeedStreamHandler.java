/*
 * Binds one datafeed's id and API version to its user's streaming context. When the connection
 * reports that its stream ended, the handler asks that context to remove the datafeed.
 */
package com.torrotra.agent.datafeed.v1.streaming;

public class DatafeedStreamHandler implements IStreamEventHandler {

    private final StreamingUserContext streamingUserContext;
    private final String datafeedId;
    private final String apiVersion;

    public DatafeedStreamHandler(StreamingUserContext streamingUserContext, String id, String apiVersion) {
        this.streamingUserContext = streamingUserContext;
        this.datafeedId = id;
        this.apiVersion = apiVersion;
    }

    @Override
    public void streamTerminated() {
        streamingUserContext.removeDatafeed(datafeedId, apiVersion);
    }
}
