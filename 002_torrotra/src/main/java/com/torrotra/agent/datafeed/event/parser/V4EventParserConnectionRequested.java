/*
 * Builds a connection-requested event. The initiator comes from "requestingUser", and the
 * payload's `toUser` is the first entry of "affectedUsers".
 */
package com.torrotra.agent.datafeed.event.parser;

import com.fasterxml.jackson.databind.JsonNode;
import com.torrotra.agent.api.model.V4ConnectionRequested;
import com.torrotra.agent.api.model.V4Event;
import com.torrotra.agent.api.model.V4Payload;
import com.torrotra.agent.crypto.CryptoService;
import com.torrotra.agent.datafeed.event.type.V4EventType;
import com.torrotra.agent.user.session.SbeSession;

public class V4EventParserConnectionRequested extends V4EventParser {

  public static final V4EventType EVENT = V4EventType.CONNECTIONREQUESTED;

  public V4EventParserConnectionRequested(CryptoService crypto) {
    super(crypto);
  }

  @Override
  public V4Event doParse(JsonNode message, SbeSession session) {
    V4Event event = buildBaseEvent(message, V4EventType.CONNECTIONREQUESTED, message.path(REQUESTING_USER));
    event.setPayload(buildConnectionRequestedPayload(message));
    return event;
  }

  private V4Payload buildConnectionRequestedPayload(JsonNode message) {
    V4Payload payload = new V4Payload();
    payload.setConnectionRequested(buildConnectionRequested(message.path(AFFECTED_USERS)));
    return payload;
  }

  private V4ConnectionRequested buildConnectionRequested(JsonNode requestedUserNodes) {
    V4ConnectionRequested connectionRequested = new V4ConnectionRequested();

    // A missing or empty "affectedUsers" makes `next()` throw; `parse` turns that into an error
    // event. Any later entries are ignored.
    JsonNode requestedUserNode = requestedUserNodes.elements().next();
    connectionRequested.setToUser(buildV4User(requestedUserNode));
    return connectionRequested;
  }
}
