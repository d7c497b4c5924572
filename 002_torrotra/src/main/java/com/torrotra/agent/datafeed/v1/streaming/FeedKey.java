package com.torrotra.agent.datafeed.v1.streaming;

import lombok.Value;

/**
 * Key of a datafeed or firehose connection: the feed id together with the API version it was
 * created for.
 */
@Value
public class FeedKey {
    String id;
    String apiVersion;
}
