package com.torrotra.agent.datafeed.v1.streaming;

import static jakarta.ws.rs.core.HttpHeaders.COOKIE;

import com.fasterxml.jackson.databind.JsonNode;
import com.google.common.annotations.VisibleForTesting;
import com.google.common.util.concurrent.ThreadFactoryBuilder;
import com.torrotra.agent.api.exceptions.SymphonySwaggerException;
import com.torrotra.agent.datafeed.event.EventType;
import com.torrotra.agent.util.mt.executor.MtExecutorService;
import com.torrotra.agent.util.mt.executor.MtExecutors;

import jakarta.ws.rs.WebApplicationException;
import jakarta.ws.rs.client.Client;
import jakarta.ws.rs.client.Entity;
import jakarta.ws.rs.client.WebTarget;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.glassfish.jersey.media.sse.EventInput;
import org.glassfish.jersey.media.sse.InboundEvent;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;

/**
 * This class encapsulates the Server Sent Events (SSE) client to the pod and holds a client cookie back to the pod.
 * The client cookie is used to relate the requests from the streaming connection client and the heartBeat client.
 */
class SSEClientConnection {

    private static final Logger LOG = LoggerFactory.getLogger(SSEClientConnection.class);

    /**
     * runnables to run streaming events reader and heartbeat
     */
    private static final ExecutorService streamingExecutor;
    private static final ScheduledExecutorService heartbeatScheduledExecutor;

    /**
     * The default heartBeat cadence is 30 secs.
     */
    private static final long POD_HEARTBEAT_PERIOD = 30_000L;
    /**
     * The idle check runs on the heartbeat schedule, so a dead stream is noticed up to one period
     * late. Example: with a 60000 ms timeout and the last event at 0, checks run at 1 s, 31 s and
     * 61 s, so the stream is dropped at 61 s.
     */
    private static final long HEARTBEAT_PERIOD_MS = POD_HEARTBEAT_PERIOD;

    static {
        // Both executors are static and shared by every connection. The reader pool uses a
        // SynchronousQueue, so nothing waits in line: each reader takes an idle thread or starts a
        // new one, up to 2000. Idle threads above 50 end after 300 s.
        final ThreadFactory streamingThreadFactory = new ThreadFactoryBuilder()
                .setNameFormat("streaming-connection-reader-%d")
                .build();

        // The thread pool to run the streaming reader runnables.
        streamingExecutor = new MtExecutorService(new ThreadPoolExecutor(50, 2000,
                300L, TimeUnit.SECONDS,
                new SynchronousQueue<>(),
                streamingThreadFactory));

        final ThreadFactory heartbeatThreadFactory = new ThreadFactoryBuilder()
                .setNameFormat("streaming-connection-heartbeater-%d")
                .build();

        // At most 25 heartbeat tasks run at once across all connections, and each run makes one
        // blocking POST.
        heartbeatScheduledExecutor = MtExecutors.newScheduledThreadPool(25, heartbeatThreadFactory);
    }

    private static final String CLIENT_ID_PARAM_PREFIX = "?_webClientId=";
    private static final String SBE_COOKIE_NAME = "skey";
    private final Client podClient, streamingClient;
    private final String heartbeatUrl, streamingConnectionClientId;
    private final LinkedBlockingQueue<JsonNode> messageQueue;
    private final int pollingTimeoutMs;
    private final IStreamEventHandler streamEventHandler;
    private String sessionKey;
    private String sseUrl;
    /**
     * Starts true. It is set false by the heartbeat thread on a 401 and restored on the next
     * successful beat.
     */
    private volatile boolean streamingCredentialValid = true;
    private Future<?> streamingRunnableFuture;
    private SbeMessageParser sbeMessageParser;

    @VisibleForTesting
    long datafeedReadTimeout;

    @VisibleForTesting
    ScheduledFuture<?> heartbeatFuture;

    @VisibleForTesting
    volatile long lastEventReceivedTime;

    /**
     *
     * @param streamEventHandler callback for when the stream was terminated by the pod
     * @param sseUrl the streaming connection URL  to tap into pod's streaming pipeline
     * @param heartbeatUrl a URL for client to send heartbeat to pod to keep stream connection from dropping rudely
     * @param sessionKey the user's cookie
     * @param clientId the clientId to register on pod end and streaming end
     * @param podClient a Jersey Client for sending heartbeat signals back to the pod.
     * @param streamingClient a Jersey Client for connecting to the streaming SSE endpoint on pod.
     * @param maxQueueSize queue's maximum capacity - this is for flow control so that the queue doesn't get sufficiently large
     * @param pollingTimeoutMs the polling request wait time - if no message arrives before this period of time, the polling request will finish and return 0 results
     * @param acceptableEventTypes the event types to accept
     * @param datafeedReadTimeout the time to wait for a message before considering the connection dead
     */
    SSEClientConnection(IStreamEventHandler streamEventHandler,
                        String sseUrl,
                        String heartbeatUrl,
                        String sessionKey,
                        String clientId,
                        Client podClient,
                        Client streamingClient,
                        int maxQueueSize,
                        int pollingTimeoutMs,
                        EventType acceptableEventTypes,
                        Integer datafeedReadTimeout) {
        this.podClient = podClient;
        this.streamingClient = streamingClient;
        this.sseUrl = sseUrl;
        this.sessionKey = sessionKey;
        this.heartbeatUrl = heartbeatUrl;
        this.streamingConnectionClientId = clientId;
        // The queue is bounded. Once maxQueueSize events are waiting, add throws, and the reader
        // treats that as termination.
        this.messageQueue = new LinkedBlockingQueue<>(maxQueueSize);
        this.pollingTimeoutMs = pollingTimeoutMs;
        this.streamEventHandler = streamEventHandler;
        this.sbeMessageParser = new SbeMessageParser(acceptableEventTypes);
        // A zero or negative timeout means 60000 ms, and the shorter constructor passes 0 to get
        // it. A null value throws NullPointerException when it is unboxed.
        this.datafeedReadTimeout = datafeedReadTimeout > 0 ? datafeedReadTimeout : 60_000L;
    }

    /**
     *
     * @param streamEventHandler callback for when the stream was terminated by the pod
     * @param sseUrl the streaming connection URL  to tap into pod's streaming pipeline
     * @param heartbeatUrl a URL for client to send heartbeat to pod to keep stream connection from dropping rudely
     * @param sessionKey the user's cookie
     * @param clientId the clientId to register on pod end and streaming end
     * @param podClient a Jersey Client for sending heartbeat signals back to the pod.
     * @param streamingClient a Jersey Client for connecting to the streaming SSE endpoint on pod.
     * @param maxQueueSize queue's maximum capacity - this is for flow control so that the queue doesn't get sufficiently large
     * @param pollingTimeoutMs the polling request wait time - if no message arrives before this period of time, the polling request will finish and return 0 results
     * @param acceptableEventTypes the event types to accept
     */
    SSEClientConnection(IStreamEventHandler streamEventHandler,
                        String sseUrl,
                        String heartbeatUrl,
                        String sessionKey,
                        String clientId,
                        Client podClient,
                        Client streamingClient,
                        int maxQueueSize,
                        int pollingTimeoutMs,
                        EventType acceptableEventTypes) {
        this(streamEventHandler, sseUrl, heartbeatUrl, sessionKey, clientId, podClient, streamingClient, maxQueueSize, pollingTimeoutMs, acceptableEventTypes, 0);
    }

    /**
     * starts making a connection over SSE to the pod. This method makes the initial connection request, obtains an EventInput
     * instance, then finally schedules a heart beater to send heartbeat to the pod, then finally starts the consumer reader runnable
     * that reads new events into a queue.
     * @throws SymphonySwaggerException if the first stream connection attempt fails.
     */
    void startStreaming() throws SymphonySwaggerException {
        // The same client id is sent with the heartbeat POSTs, which ties the two requests
        // together on the pod.
        final WebTarget target = streamingClient.target(sseUrl + CLIENT_ID_PARAM_PREFIX + streamingConnectionClientId);
        long startTime = System.currentTimeMillis();
        EventInput eventInput;
        try {
            eventInput = target.request()
                    .header(COOKIE, SBE_COOKIE_NAME + "=" + sessionKey)
                    .get(EventInput.class);
            // The idle clock starts at connect time. If it were left at 0, the first heartbeat
            // check would find the timeout already passed and terminate at once.
            lastEventReceivedTime = System.currentTimeMillis();
        } catch (WebApplicationException e) {
            LOG.error("Received an error when calling GET {}", target.getUri(), e);
            // HttpStatus.valueOf throws IllegalArgumentException for a status code Spring does not
            // define.
            HttpStatus responseStatus = HttpStatus.valueOf(e.getResponse().getStatus());
            throw new SymphonySwaggerException(responseStatus, "Received an error when calling a pod endpoint");
        }

        // Start a schedule job to send heartbeat signals to the pod to keep connection alive.
        HeartBeater heartbeater = new HeartBeater(streamingConnectionClientId, this);
        // The first beat comes after 1 s, then one every 30 s. The heartbeat is scheduled before
        // the reader is submitted, so heartbeatFuture is set by the time readEvents cancels it.
        heartbeatFuture = heartbeatScheduledExecutor.scheduleAtFixedRate(heartbeater,
                1000L, HEARTBEAT_PERIOD_MS, TimeUnit.MILLISECONDS);

        // Start a reading streaming events + put into queue for clients to consume later on.
        streamingRunnableFuture = streamingExecutor.submit(() -> readEvents(startTime, eventInput));
    }


    /**
     * @param startTime timestamp for when this streaming connection was established
     * @param eventInput Reader runnable logic. This will run in its own streamingExecutor threadpool. This reader
     *                   will consume events from the event source as they come and put consumed events into a queue.
     *                   This runnable will continue reading from the event source until:
     *                   <ul>
     *                      <li>The thread is interrupted from another thread</li>
     *                      <li>The server closes the connection</li>
     *                   </ul>
     *                   In any case, when this reader runnable terminates, it will stop the heartbeat loop on its
     *                   sister runnable (the heartBeater instance).
     */
    @VisibleForTesting
    void readEvents(long startTime, EventInput eventInput) {
        try {
            // The loop ends on close, on interrupt (destroy cancels with interruption), or on a
            // null read.
            while (!eventInput.isClosed() && !Thread.currentThread().isInterrupted()) {
                final InboundEvent inboundEvent = eventInput.read();
                if (inboundEvent == null) {
                    // connection has been closed
                    break;
                }

                // Every event resets the idle clock, including ones the parser later drops, so any
                // pod traffic keeps the connection alive.
                lastEventReceivedTime = System.currentTimeMillis();

                // Parsing JSON here is intentional: we only want the wanted event type -> do need to parse JSON to determine if it has the right event type
                final String messageData = inboundEvent.readData(String.class);

                LOG.debug("Consumed event: " + inboundEvent.getName());

                // The parser returns null for unparseable or unrecognized data, and null is
                // ignored downstream.
                JsonNode parsedMessage = sbeMessageParser.parseMessageIfRecognizedOrReturnNull(messageData);
                handleMessageReceivedFromStream(parsedMessage);
            }

            // An interrupt comes from destroy(), which the caller invoked on purpose. Only a
            // remote close is reported to the handler.
            if (!Thread.currentThread().isInterrupted()) {
                // if the eventInput reader loop is not exited by the interrupt flag, this means
                // the pod terminates the streaming connection remotely -> we need to notify the caller.
                LOG.info("connection {} was terminated remotely by the pod", streamingConnectionClientId);
                streamEventHandler.streamTerminated();
            }

            // Streaming has been terminated - the streaming consumer runnable will leave and the heartBeater's
            // runnable will now be stopped.
            LOG.info("This connectionId {} was streaming for {} ms. Cancelling heartbeat for this connection",
                    streamingConnectionClientId, System.currentTimeMillis() - startTime);
            heartbeatFuture.cancel(true);

        } finally {
            // This runs even when parsing throws. In that case the handler is not called and the
            // heartbeat keeps running, so the idle timeout drops the stream later.
            eventInput.close();
        }
    }

    /**
     * adds a message into a messageQueue as the connection reader is consuming remote events from pod.
     * If the queue is full, the message is not added and the stream is reported as terminated.
     *
     * @param parsedMessage the parsed message (JSON)
     */
    @VisibleForTesting
    void handleMessageReceivedFromStream(JsonNode parsedMessage) {
        if (parsedMessage != null) {
            try {
                // Every recognized message is expected to carry messageId. A missing one throws
                // NullPointerException here, before the message is queued.
                LOG.info("Received messageId {} on connectionId {}", parsedMessage.get("messageId").toString(), streamingConnectionClientId);
                // add is used rather than offer, so a full queue throws IllegalStateException. The
                // message is then dropped and the stream reported as terminated.
                messageQueue.add(parsedMessage);
            } catch (IllegalStateException e) {
                LOG.info("connectionId {} was terminated due to message queue full. Please re-create the streaming connection.", streamingConnectionClientId);
                streamEventHandler.streamTerminated();
            }
        }
    }

    /**
     * Reads messages from queue. If the queue holds messages, up to maxMessages of them are drained at once.
     * If the queue is empty, waits up to the polling timeout for a single message.
     *
     * @param maxMessages the max number of messages caller want (this is bounded as the consumer doesn't want
     *                    an arbitrarily large list of messages.)
     * @return up to the desired number of events obtained after polling request timeouts.
     */
    List<JsonNode> readEncryptedMessages(Integer maxMessages) {
        List<JsonNode> messages;
        // The check and the drain are not atomic, so if another caller drains first the fast track
        // can return an empty list.
        if (!messageQueue.isEmpty()) {
            // fast-track - we don't wait for more messages to arrive, we immediately return what is queued.
            messages = new ArrayList<>(maxMessages);
            messageQueue.drainTo(messages, maxMessages);
        } else {
            // slow-track - wait for one message, or time out and return nothing
            JsonNode message = null;
            try {
                // This blocks the request thread and waits for only one message. Example: with a
                // 30000 ms timeout and three events arriving at 5 s, one is returned at 5 s and
                // the other two on the next call.
                message = messageQueue.poll(pollingTimeoutMs, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                // Restore the interrupted status
                Thread.currentThread().interrupt();
            }
            // After an interrupt message stays null, so the caller gets an empty list and the
            // interrupt flag remains set.
            if (message != null) {
                // create a 1-sized array to convert a message into a unit collection
                messages = new ArrayList<>(1);
                messages.add(message);
            } else {
                // The empty list is immutable, so callers must not add to a returned list.
                messages = Collections.emptyList();
            }
        }

        for (JsonNode message : messages) {
            LOG.info("Sending messageId {} to downstream client on connectionId {}", message.get("messageId").toString(), streamingConnectionClientId);
        }

        return messages;
    }

    boolean isStreamingCredentialValid() {
        return streamingCredentialValid;
    }

    String getSessionKey() {
        return sessionKey;
    }

    /**
     * Heartbeats read sessionKey on each run, so a new key applies from the next beat. The open
     * SSE stream keeps the cookie it connected with.
     */
    void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    String getClientId() {
        return streamingConnectionClientId;
    }

    /**
     * Disconnects from the event source, terminates the reader runnable and the heartbeat loop.
     */
    void destroy() {
        // Both futures stay null until startStreaming succeeds. Cancelling with interruption ends
        // the reader without calling streamTerminated.
        streamingRunnableFuture.cancel(true);
        heartbeatFuture.cancel(true);
    }

    /**
     * A Runnable to run the heartbeat loop. Heartbeat loop allows this service to:
     * <ul>
     *     <li>Detect if the remote connection is no longer alive. If the pod doesn't send any event within the
     *         read timeout, the connection will be terminated.</li>
     *     <li>Send a heartbeat asynchronously to the remote event source / pod to request that the connection not be closed.</li>
     * </ul>
     * Heartbeats needs to be sent in order to keep reader streams alive. If we don't send
     * any heartbeat, pod will close the streaming connection.
     */
    static class HeartBeater implements Runnable {

        private final WebTarget target;
        private SSEClientConnection parent;

        HeartBeater(String clientId, SSEClientConnection parent) {
            // The target is built once. Only the cookie is read fresh on each run.
            target = parent.podClient.target(parent.heartbeatUrl + CLIENT_ID_PARAM_PREFIX + clientId);
            this.parent = parent;
        }

        @Override
        public void run() {
            long now = System.currentTimeMillis();
            // Example: with a 60000 ms timeout and the last event at 10000, a check at 70000
            // terminates the stream and sends no beat. This task does not cancel itself, so later
            // runs may call streamTerminated again.
            if (parent.lastEventReceivedTime + parent.datafeedReadTimeout <= now) {
                LOG.warn("Connection is still open but didn't receive any SSE messages in the last {} ms. Terminating connection {}.",
                        now - parent.lastEventReceivedTime, parent.streamingConnectionClientId);

                parent.streamEventHandler.streamTerminated();
            } else {
                LOG.info("Sending heartbeat for a streaming endpoint on pod for connectionId {}",
                        parent.streamingConnectionClientId);

                Response response = null;
                try {
                    // The body is empty. The client id in the URL and the session cookie carry all
                    // the meaning.
                    final Entity<String> entity = Entity.entity("", MediaType.TEXT_PLAIN);
                    response = target.request()
                            .header(COOKIE, SBE_COOKIE_NAME + "=" + parent.sessionKey)
                            .post(entity);

                    if (response.getStatusInfo().getFamily() == Response.Status.Family.SUCCESSFUL) {
                        // restore this flag to true when it was false whenever a new sessionToken is given to reactivate the streams on this connection
                        if (!parent.streamingCredentialValid) {
                            parent.streamingCredentialValid = true;
                            LOG.info("Heartbeat successful for connectionId {} with new sessionToken",
                                    parent.streamingConnectionClientId);
                        }
                    } else if (response.getStatus() == HttpStatus.UNAUTHORIZED.value()) {
                        LOG.info("Heartbeat to pod on connectionId {} is invalid. " +
                                        "Marking this connection as having credential expired. This connection will needs a new sessionToken.",
                                parent.streamingConnectionClientId);
                        // The connection is kept open. A later successful beat with a new session
                        // key sets the flag back to true.
                        parent.streamingCredentialValid = false;
                    } else {
                        // if non-401 but failed then log a failure here
                        LOG.error("Failed to send heartbeat to pod for connectionId {}. HTTP Status: {}. " +
                                "If this continues, the pod will close the connection from its side due to missing heartbeats.",
                                parent.streamingConnectionClientId, response.getStatus());
                    }
                } catch (Exception e) {
                    // Catching every exception keeps the fixed-rate task scheduled, because an
                    // exception escaping run would suppress all later runs.
                    LOG.error("Failed to sending heartbeat to Symphony backend to keep streaming connection alive on connectionId {}",
                            parent.streamingConnectionClientId, e);
                } finally {
                    if (response != null) {
                        // Closing releases the pooled HTTP connection whatever the status.
                        response.close();
                    }
                }
            }
        }
    }
}
