/*
 * Value holder for a BI event: a name, a creation time, a user id and a property map. It is built
 * through three factories that differ only in the event name.
 */
package com.torrotra.agent.bi.model;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.time.Instant;
import java.util.Map;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

import org.finos.symphony.messageml.messagemlutils.bi.BiEventType;

@Getter
@RequiredArgsConstructor
public class BiEvent {
    /**
     * The message and element event names come from the MessageML library's event types, while the
     * API event name is a local constant.
     */
    private static final String MESSAGE_EVENT_NAME = BiEventType.MESSAGEML_MESSAGE_SENT.getType();
    private static final String ELEMENT_EVENT_NAME = BiEventType.MESSAGEML_ELEMENT_SENT.getType();
    private static final String API_EVENT_NAME = "API_CALL_SENT";

    private final String event;
    /**
     * Jackson is told to write the instant as a string rather than as a numeric timestamp.
     */
    @JsonFormat(shape = JsonFormat.Shape.STRING)
    private final Instant timestamp;
    private final Long userId;
    private final Map<String, Object> properties;

    /**
     * Each factory stamps Instant.now(), so the time recorded is when the flush expands a context
     * into events, not when the context was collected.
     */
    public static BiEvent createBiMessageEvent(Long userId, Map<String, Object> properties) {
        return new BiEvent(MESSAGE_EVENT_NAME, Instant.now(), userId, properties);
    }

    public static BiEvent createBiElementEvent(Long userId, Map<String, Object> properties) {
        return new BiEvent(ELEMENT_EVENT_NAME, Instant.now(), userId, properties);
    }

    public static BiEvent createBiApiEvent(Long userId, Map<String, Object> properties) {
        return new BiEvent(API_EVENT_NAME, Instant.now(), userId, properties);
    }
}
