/*
 * Turns one raw SSE data string into the JSON message to queue, or into null to drop it. It parses
 * the envelope and takes its "message" field. It accepts that field only if its "version" matches
 * a KnownMessageType name, ignoring case. For MAESTRO messages it also requires the "event" value
 * to be one of the configured event types. A parse failure is logged and returns null instead of
 * throwing.
 */
package com.torrotra.agent.datafeed.v1.streaming;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.torrotra.agent.datafeed.event.EventType;
import com.torrotra.agent.datafeed.event.KnownMessageType;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SbeMessageParser {

    private static final Logger LOG = LoggerFactory.getLogger(SbeMessageParser.class);

    /**
     * One static mapper is shared by every parser and every reader thread; Jackson's ObjectMapper
     * may be shared for reading once configured.
     */
    private static final ObjectMapper mapper = new ObjectMapper();

    /**
     * Consulted only for MAESTRO messages; other recognized versions pass with no event check.
     */
    private EventType recognizableEventTypes;

    public SbeMessageParser(EventType recognizableEventTypes) {
        this.recognizableEventTypes = recognizableEventTypes;
    }

    /**
     *
     * @param messageData a string representing the stream data from the streaming connection.
     * @return a jsonnode as the message payload o/w null if this JSON event type was unrecognized by class internals.
     */
    JsonNode parseMessageIfRecognizedOrReturnNull(final String messageData) {
        final JsonNode messageEnvelope;
        try {
            messageEnvelope = mapper.readTree(messageData);
        } catch (IOException e) {
            LOG.error("JSON message received wasn't parseable.", e);
            return null;
        }
        // Guards against a null tree so that the get below is never called on null.
        if (messageEnvelope == null) {
            LOG.debug("JSON message received didn't have a message payload.");
            return null;
        }

        // get returns null when the envelope has no "message" field, so envelopes without a
        // payload are dropped here.
        final JsonNode message = messageEnvelope.get("message");
        if (message == null) {
            LOG.debug("JSON message received didn't have a message payload.");
            return null;
        }

        // Recognized messages must carry version. A missing field reads as empty and is
        // unrecognized.
        final String messageType = message.path("version").asText();
        if (messageTypeIsRecognized(messageType)) {

            // Compared ignoring case against the enum's toString, the same rule
            // messageTypeIsRecognized uses.
            if (messageType.equalsIgnoreCase(KnownMessageType.MAESTRO.toString())) {
                final String eventType = message.get("event").asText();
                if (!recognizableEventTypes.isEventTypeRecognized(eventType)) {
                    LOG.info("Unrecognized event type: {}", eventType);
                    return null;
                }
            }
            return message;
        }

        LOG.info("Unrecognized message type: {}", messageType);
        return null;
    }

    /**
     * Scans every KnownMessageType constant in order and returns true on the first
     * case-insensitive match, false if none match.
     */
    private boolean messageTypeIsRecognized(String messageType) {
        for (final KnownMessageType value : KnownMessageType.values()) {
            if (messageType.equalsIgnoreCase(value.toString())) {
                return true;
            }
        }
        return false;
    }
}
