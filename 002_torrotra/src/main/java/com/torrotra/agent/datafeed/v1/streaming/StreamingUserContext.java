/*
 * Holds one user's live datafeed and firehose server-sent-event connections and serves create,
 * read and remove calls against them. Each create call makes a random UUID id and builds a stream
 * handler and an SSEClientConnection from the configured paths, queue size and poll timeout. It
 * then starts streaming, and only after that stores the connection under FeedKey(id, apiVersion).
 * Reads and removals look the connection up by the same id and version pair, so a feed created
 * under one API version is not found under another. Connections leave the caches through
 * invalidation or the size bound, and the shared removal listener destroys each one as it goes.
 */
package com.torrotra.agent.datafeed.v1.streaming;

import com.fasterxml.jackson.databind.JsonNode;
import com.github.benmanes.caffeine.cache.RemovalCause;
import com.github.benmanes.caffeine.cache.RemovalListener;
import com.google.common.annotations.VisibleForTesting;
import com.torrotra.agent.api.exceptions.SymphonySwaggerException;
import com.torrotra.agent.api.model.Datafeed;
import com.torrotra.agent.api.model.Firehose;
import com.torrotra.agent.client.AgentClientFactory;
import com.torrotra.agent.configuration.AgentConfig;
import com.torrotra.agent.datafeed.event.EventType;
import com.torrotra.agent.util.mt.cache.MtCache;
import com.torrotra.agent.util.mt.cache.MtCacheBuilder;

import jakarta.ws.rs.client.Client;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.RejectedExecutionException;

import lombok.extern.slf4j.Slf4j;

import org.checkerframework.checker.nullness.qual.NonNull;
import org.checkerframework.checker.nullness.qual.Nullable;
import org.springframework.http.HttpStatus;

@Slf4j
public class StreamingUserContext {
    private static final org.slf4j.Logger LOG = log;

    // Caches limiting the total number of DFs / FHs for this user
    private final MtCache<FeedKey, SSEClientConnection> firehoseCache;
    private final MtCache<FeedKey, SSEClientConnection> datafeedCache;

    private final Client streamingClient;
    private final Client podClient;

    private final String datafeedSseUrl;
    private final String datafeedHeartbeatUrl;

    private final String firehoseSseUrl;
    private final String firehoseHeartbeatUrl;

    private final int maxFirehoseQueueSize;
    private final int maxDatafeedQueueSize;

    /**
     * Passed only to datafeed connections; firehose connections are built without a read timeout
     * argument.
     */
    private final int datafeedReadTimeout;
    private final int firehosePollTimeout;
    private final int datafeedPollTimeout;


    StreamingUserContext(AgentConfig agentConfig, AgentClientFactory clientManager) {
        this.podClient = clientManager.getPodClient();
        this.streamingClient = clientManager.getStreamingClient();

        this.datafeedSseUrl = "/datafeed/push/stream";
        this.datafeedHeartbeatUrl = "/datafeed/push/heartbeat";

        this.firehoseSseUrl = "/datafeed/admin/firehose/push";
        // Firehoses reuse the datafeed heartbeat path; only the stream path differs between the
        // two kinds.
        this.firehoseHeartbeatUrl = "/datafeed/push/heartbeat";

        this.maxFirehoseQueueSize = agentConfig.getMaxFirehoseQueueSize();
        this.maxDatafeedQueueSize = agentConfig.getMaxDatafeedQueueSize();
        this.firehosePollTimeout = agentConfig.getFirehosePollTimeoutMs();
        this.datafeedPollTimeout = agentConfig.getDatafeedPollTimeoutMs();
        this.datafeedReadTimeout = agentConfig.getDatafeedReadTimeout();

        int maxFirehosesPerUser = agentConfig.getMaxFirehosePerUser();
        int maxDatafeedsPerUser = agentConfig.getMaxDatafeedPerUser();

        // Bounded by the per-user datafeed limit from AgentConfig. Any connection that leaves this
        // cache goes through StreamingCacheRemovalListener and is destroyed, whether it was
        // invalidated or pushed out by the size bound.
        this.datafeedCache = MtCacheBuilder.newBuilder()
                .recordStats()
                .maximumSize(maxDatafeedsPerUser)
                .removalListener(new StreamingCacheRemovalListener())
                .build();

        this.firehoseCache = MtCacheBuilder.newBuilder()
                .recordStats()
                .maximumSize(maxFirehosesPerUser)
                .removalListener(new StreamingCacheRemovalListener())
                .build();
    }

    /**
     * Returns only the new id to the caller, who must pass the same apiVersion to readFirehose and
     * removeFirehose for the FeedKey lookup to match.
     */
    Firehose createFirehose(String sessionKey, EventType acceptableEventTypes, String apiVersion) throws SymphonySwaggerException {
        String id = String.valueOf(UUID.randomUUID());

        IStreamEventHandler streamEventHandler = createFirehoseStreamHandler(apiVersion, id);

        SSEClientConnection firehoseConnection = new SSEClientConnection(
                streamEventHandler,
                firehoseSseUrl, firehoseHeartbeatUrl,
                sessionKey, id, podClient, getStreamingClient(),
                maxFirehoseQueueSize, firehosePollTimeout, acceptableEventTypes);

        // Streaming starts before the connection is cached. A start rejected by the executor
        // therefore leaves nothing in the cache and surfaces as 503 SERVICE_UNAVAILABLE instead of
        // an unchecked exception.
        try {
            firehoseConnection.startStreaming();
        } catch (RejectedExecutionException e) {
            throw new SymphonySwaggerException(HttpStatus.SERVICE_UNAVAILABLE,
                    "The total number of data feeds + firehoses for this Agent has been reached.");
        }

        LOG.info("Firehose connectionId {} is created and stream started.", id);

        // Putting only after a successful start keeps failed connections out of the cache; the
        // size bound may then evict and destroy another firehose of this user.
        firehoseCache.put(new FeedKey(id, apiVersion), firehoseConnection);

        Firehose firehose = new Firehose();
        firehose.setId(id);

        return firehose;
    }

    /**
     * An id that was never created, was removed or was evicted gives a null lookup, which
     * getMessagesFromConnection turns into 400 BAD_REQUEST.
     */
    List<JsonNode> readFirehose(String firehoseId, String apiVersion, Integer maxMessages, String sessionKey) throws SymphonySwaggerException {
        SSEClientConnection firehose = this.firehoseCache.getIfPresent(new FeedKey(firehoseId, apiVersion));

        return getMessagesFromConnection(maxMessages, sessionKey, firehose, "Could not find a firehose with the provided id");
    }

    /**
     * Invalidating hands the connection to the removal listener, which destroys it.
     */
    void removeFirehose(String firehoseId, String apiVersion) {
        LOG.info("Terminating firehose connectionId {}", firehoseId);

        this.firehoseCache.invalidate(new FeedKey(firehoseId, apiVersion));
    }


    /**
     * Mirrors createFirehose but uses the datafeed paths, queue size and poll timeout, adds the
     * read timeout, and reports a datafeed-only limit message when the executor rejects the start.
     */
    Datafeed createDatafeed(String sessionKey, EventType acceptableEventTypes, String apiVersion) throws SymphonySwaggerException {
        String id = String.valueOf(UUID.randomUUID());

        IStreamEventHandler streamEventHandler = createDatafeedStreamHandler(apiVersion, id);

        SSEClientConnection datafeedConnection = new SSEClientConnection(
                streamEventHandler,
                datafeedSseUrl, datafeedHeartbeatUrl,
                sessionKey, id, podClient, getStreamingClient(),
                maxDatafeedQueueSize, datafeedPollTimeout, acceptableEventTypes, datafeedReadTimeout);

        try {
            datafeedConnection.startStreaming();
        } catch (RejectedExecutionException e) {
            throw new SymphonySwaggerException(HttpStatus.SERVICE_UNAVAILABLE,
                    "The total number of data feeds for this Agent has been reached.");
        }

        LOG.info("Datafeed connectionId {} is created and stream started.", id);

        this.datafeedCache.put(new FeedKey(id, apiVersion), datafeedConnection);

        Datafeed datafeed = new Datafeed();
        datafeed.setId(id);

        return datafeed;
    }

    void removeDatafeed(String datafeedId, String apiVersion) {
        LOG.info("Terminating datafeed connectionId {}", datafeedId);

        this.datafeedCache.invalidate(new FeedKey(datafeedId, apiVersion));

    }

    List<JsonNode> readDatafeed(String datafeedId, String apiVersion, Integer maxMessages, String sessionKey) throws SymphonySwaggerException {
        SSEClientConnection streamingConnection = this.datafeedCache.getIfPresent(new FeedKey(datafeedId, apiVersion));

        return getMessagesFromConnection(maxMessages, sessionKey, streamingConnection, "Could not find a datafeed with the id: " + datafeedId);
    }

    /**
     * Shared read path for both feed kinds. A null connection gives 400 with the caller's message;
     * otherwise the credential is checked before delegating to readEncryptedMessages with
     * maxMessages.
     */
    private List<JsonNode> getMessagesFromConnection(Integer maxMessages, String sessionKey, SSEClientConnection streamingConnection, String message) throws SymphonySwaggerException {
        if (streamingConnection == null) {
            throw new SymphonySwaggerException(HttpStatus.BAD_REQUEST, message);
        }

        if (!streamingConnection.isStreamingCredentialValid()) {
            // An invalid credential together with the same session key the connection already
            // holds means the client has not re-authenticated, so the read fails with 401.
            // Example: stored key "A" and request key "A" give 401, while request key "B" falls
            // through and switches the connection to "B".
            if (streamingConnection.getSessionKey().equals(sessionKey)) {
                LOG.info("connectionId {} - sessionToken has expired. Please re-authenticate to get a new sessionToken", streamingConnection.getClientId());
                throw new SymphonySwaggerException(HttpStatus.UNAUTHORIZED, "Please re-authenticate.");
            }

            LOG.info("connectionId {} - session key updated on read. Reading the stream with the new session key", streamingConnection.getClientId());
            // Updating the key in place keeps the same connection and id instead of requiring a
            // new feed.
            streamingConnection.setSessionKey(sessionKey);
        }

        return streamingConnection.readEncryptedMessages(maxMessages);
    }

    @VisibleForTesting
    SSEClientConnection getFirehose(String id, String version) {
        return firehoseCache.getIfPresent(new FeedKey(id, version));
    }

    @VisibleForTesting
    SSEClientConnection getDatafeed(String id, String version) {
        return datafeedCache.getIfPresent(new FeedKey(id, version));
    }

    @VisibleForTesting
    IStreamEventHandler createFirehoseStreamHandler(String apiVersion, String id) {
        return new FirehoseStreamHandler(this, id, apiVersion);
    }

    @VisibleForTesting
    IStreamEventHandler createDatafeedStreamHandler(String apiVersion, String id) {
        return new DatafeedStreamHandler(this, id, apiVersion);
    }

    @VisibleForTesting
    String getDatafeedSseUrl() {
        return datafeedSseUrl;
    }

    @VisibleForTesting
    String getDatafeedHeartbeatUrl() {
        return datafeedHeartbeatUrl;
    }

    @VisibleForTesting
    String getFirehoseSseUrl() {
        return firehoseSseUrl;
    }

    @VisibleForTesting
    String getFirehoseHeartbeatUrl() {
        return firehoseHeartbeatUrl;
    }

    @VisibleForTesting
    int getMaxFirehoseQueueSize() {
        return maxFirehoseQueueSize;
    }

    @VisibleForTesting
    int getMaxDatafeedQueueSize() {
        return maxDatafeedQueueSize;
    }

    @VisibleForTesting
    int getFirehosePollTimeout() {
        return firehosePollTimeout;
    }

    @VisibleForTesting
    int getDatafeedPollTimeout() {
        return datafeedPollTimeout;
    }

    @VisibleForTesting
    Client getStreamingClient() {
        return streamingClient;
    }

    /**
     * Destroys datafeed and firehose connections when they are removed from the caches
     */
    private static class StreamingCacheRemovalListener implements RemovalListener<FeedKey, SSEClientConnection> {

        /**
         * The removal cause is not checked, so explicit invalidate and size eviction both end in
         * destroy.
         */
        @Override
        public void onRemoval(@Nullable FeedKey key, @Nullable SSEClientConnection value, @NonNull RemovalCause cause) {
            // The signature allows a null value; nothing is destroyed in that case.
            if (value != null) {
                value.destroy();
            }
        }

    }

    /**
     * Calls cleanUp on both caches, datafeeds first, so that pending cache maintenance, and any
     * destroy calls made by the listener, happen before a test checks them.
     */
    @VisibleForTesting
    protected void cleanUp() {
        datafeedCache.cleanUp();
        firehoseCache.cleanUp();
    }
}
