/*
 * Declares how to open a firehose or a datafeed for a user's session and how to pull batches of
 * raw JSON events from one by its id. Each create call takes the event types to let through and an
 * API version. Each read call names the connection id and the API version, plus an upper bound on
 * how many messages come back. Every operation may throw SymphonySwaggerException.
 */
package com.torrotra.agent.datafeed.v1;

import com.fasterxml.jackson.databind.JsonNode;
import com.torrotra.agent.api.exceptions.SymphonySwaggerException;
import com.torrotra.agent.api.model.Datafeed;
import com.torrotra.agent.api.model.Firehose;
import com.torrotra.agent.datafeed.event.EventType;
import com.torrotra.agent.user.session.SbeSession;

import java.util.List;

public interface RealtimeEventsService {
    Firehose createFirehose(SbeSession session,
                            EventType acceptableEventTypes,
                            String apiVersion) throws SymphonySwaggerException;

    Datafeed createDatafeed(SbeSession session,
                            EventType acceptableEventTypes,
                            String apiVersion) throws SymphonySwaggerException;

    List<JsonNode> getEncryptedMessagesFromFirehose(SbeSession sbeSession,
                                                    String id,
                                                    String apiVersion,
                                                    Integer maxMessages) throws SymphonySwaggerException;

    List<JsonNode> getEncryptedMessagesFromDatafeed(SbeSession sbeSession,
                                                    String id,
                                                    String apiVersion,
                                                    Integer maxMessages) throws SymphonySwaggerException;

}
