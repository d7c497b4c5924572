/*
 * Binds one firehose's id and API version to its user's streaming context. When the connection
 * reports that its stream ended, the handler asks that context to remove the firehose.
 */
package com.torrotra.agent.datafeed.v1.streaming;

public class FirehoseStreamHandler implements IStreamEventHandler {

    private final StreamingUserContext streamingUserContext;
    private final String firehoseId;
    private final String apiVersion;

    public FirehoseStreamHandler(StreamingUserContext streamingUserContext, String id, String apiVersion) {
        this.streamingUserContext = streamingUserContext;
        this.firehoseId = id;
        this.apiVersion = apiVersion;
    }

    @Override
    public void streamTerminated() {
        streamingUserContext.removeFirehose(firehoseId, apiVersion);
    }

}
