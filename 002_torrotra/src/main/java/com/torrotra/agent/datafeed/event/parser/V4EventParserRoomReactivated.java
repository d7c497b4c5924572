package com.torrotra.agent.datafeed.event.parser;

import com.fasterxml.jackson.databind.JsonNode;
import com.torrotra.agent.api.model.V4Event;
import com.torrotra.agent.api.model.V4Payload;
import com.torrotra.agent.api.model.V4RoomReactivated;
import com.torrotra.agent.crypto.CryptoService;
import com.torrotra.agent.datafeed.event.type.V4EventType;
import com.torrotra.agent.user.session.SbeSession;

/**
 * This class is responsible for converting JSON detailing roomReactivated events
 * inside the web socket feed representing the reactivation of a room in Symphony.
 * 
 * It will create a V4Event from that backing JSON.
 */
public class V4EventParserRoomReactivated extends V4EventParser {

  public static final V4EventType EVENT = V4EventType.ROOMREACTIVATED;

  public V4EventParserRoomReactivated(CryptoService crypto) {
    super(crypto);
  }

  @Override
  public V4Event doParse(JsonNode message, SbeSession unused) {
    // path() never returns null: an absent "requestingUser" arrives as a missing node, so this
    // line needs no null check.
    V4Event event = buildBaseEvent(message, EVENT, message.path("requestingUser"));
    event.setPayload(buildRoomReactivatedPayload(message));
    return event;
  }

  private V4Payload buildRoomReactivatedPayload(JsonNode message) {
    V4Payload payload = new V4Payload();
    V4RoomReactivated roomReactivated = new V4RoomReactivated();
    // Only the stream is filled for a reactivation. It is built from the "maestroObject" node
    // together with the full message.
    roomReactivated.setStream(buildStreamInfoFromMaestroNode(message, message.path("maestroObject")));
    payload.setRoomReactivated(roomReactivated);
    return payload;
  }
 
}
