/*
 * Keeps one StreamingUserContext per user id and routes firehose and datafeed requests to it.
 * Create calls fetch or lazily build the user's context under the manager's lock, then let the
 * context open the connection. Read calls only look the context up and answer 400 BAD_REQUEST when
 * the user has none, so a user must create a stream before reading. Per-connection work, such as
 * finding the stream by id, is left to the context.
 */
package com.torrotra.agent.datafeed.v1.streaming;

import com.fasterxml.jackson.databind.JsonNode;
import com.google.common.annotations.VisibleForTesting;
import com.torrotra.agent.api.exceptions.SymphonySwaggerException;
import com.torrotra.agent.api.model.Datafeed;
import com.torrotra.agent.api.model.Firehose;
import com.torrotra.agent.client.AgentClientFactory;
import com.torrotra.agent.configuration.AgentConfig;
import com.torrotra.agent.datafeed.event.EventType;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang3.StringEscapeUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Component;

/**
 * This class manages all streams (firehose and datafeed) for all users across multiple threads.
 * Each user on Symphony is mapped to a StreamingUserContext cache entry. This entry allows for fast access caching
 * for all active streaming API connections created by each user.
 */
@Component
public class StreamingConnectionManager {

    private static final Logger LOG = LoggerFactory.getLogger(StreamingConnectionManager.class);

    /**
     * Handed to every new user context; the manager itself makes no other use of it.
     */
    private final AgentClientFactory agentClientmanager;
    //stores user -> contexts mapping
    @VisibleForTesting
    Map<Long, StreamingUserContext> streamingUserContextMap = new ConcurrentHashMap<>();

    /**
     * Like the client factory, only forwarded to each new context.
     */
    private AgentConfig agentConfig;

    public StreamingConnectionManager(AgentConfig agentConfig,
                                      AgentClientFactory agentClientmanager) {
        this.agentClientmanager = agentClientmanager;
        this.agentConfig = agentConfig;
    }

    /**
     * Fetch the streaming context from the streaming context stored in the contexts cache.
     * If one doesn't yet exist, create a new context and cache it.
     */
    @VisibleForTesting
    synchronized StreamingUserContext getStreamingUserContext(final long userId) {
        // The method is synchronized because this get-then-put pair is not atomic. Without the
        // lock, two first-time creates for one user could each build a context, and the later put
        // would replace the earlier context along with whatever it had opened.
        StreamingUserContext ctx = streamingUserContextMap.get(userId);
        if (ctx == null) {
            ctx = new StreamingUserContext(agentConfig, agentClientmanager);
            streamingUserContextMap.put(userId, ctx);
        }
        return ctx;
    }

    public Firehose createFirehose(long userId,
                                   String sessionKey,
                                   EventType acceptableEventTypes,
                                   String apiVersion)
            throws SymphonySwaggerException {
        // Goes through get-or-create, so a user's first create also registers the context that
        // later reads will find.
        final StreamingUserContext firehoseUserContext = getStreamingUserContext(userId);
        return firehoseUserContext.createFirehose(sessionKey, acceptableEventTypes, apiVersion);
    }

    public List<JsonNode> readFirehose(long userId,
                                       String apiVersion,
                                       String connectionId, Integer maxMessages,
                                       String sessionKey) throws SymphonySwaggerException {
        // A plain get rather than getStreamingUserContext, so reading never creates a context; a
        // user who never created a stream gets the BAD_REQUEST below.
        StreamingUserContext streamingUserContext = streamingUserContextMap.get(userId);
        if (streamingUserContext == null) {
            // escapeJava turns newlines and other control characters in the caller-supplied id
            // into escape sequences, which keeps the log entry on one line.
            LOG.info("Cannot find firehose connectionId {} for userId {}. Please create a new firehose for this user.",
                    StringEscapeUtils.escapeJava(connectionId), userId);
            throw new SymphonySwaggerException(HttpStatus.BAD_REQUEST, "Could not find a firehose with the provided id");
        }

        // The context takes the connection id before apiVersion, the reverse of this method's own
        // parameter order.
        return streamingUserContext.readFirehose(connectionId, apiVersion, maxMessages, sessionKey);
    }


    public Datafeed createDatafeed(long userId,
                                   String sessionKey,
                                   EventType acceptableEventTypes,
                                   String apiVersion)
            throws SymphonySwaggerException {
        // Same lazy get-or-create as createFirehose; a user's firehoses and datafeeds share one
        // context.
        final StreamingUserContext datafeedUserContext = getStreamingUserContext(userId);
        return datafeedUserContext.createDatafeed(sessionKey, acceptableEventTypes, apiVersion);
    }

    public List<JsonNode> readDatafeed(long userId,
                                       String apiVersion,
                                       String connectionId, Integer maxMessages,
                                       String sessionKey) throws SymphonySwaggerException {
        // Same lookup rule as readFirehose: a user with no context gets 400 rather than an empty
        // list.
        StreamingUserContext streamingUserContext = streamingUserContextMap.get(userId);
        if (streamingUserContext == null) {
            LOG.info("Cannot find a datafeed connectionId {} for userId {}. Please create a new datafeed for this user.",
                    StringEscapeUtils.escapeJava(connectionId), userId);
            throw new SymphonySwaggerException(HttpStatus.BAD_REQUEST, "Could not find a datafeed with the provided id");
        }

        // Connection id and apiVersion are passed in the context's order, which differs from this
        // method's parameter order.
        return streamingUserContext.readDatafeed(connectionId, apiVersion, maxMessages, sessionKey);
    }
}
