package com.torrotra.agent.datafeed.event.parser;

import com.fasterxml.jackson.databind.JsonNode;
import com.torrotra.agent.api.model.V4Event;
import com.torrotra.agent.api.model.V4Payload;
import com.torrotra.agent.api.model.V4UserLeftRoom;
import com.torrotra.agent.crypto.CryptoService;
import com.torrotra.agent.datafeed.event.type.V4EventType;
import com.torrotra.agent.user.session.SbeSession;

/**
 * This class is responsible for converting JSON detailing userLeftRoom events
 * inside the web socket feed representing a user leaving a room in Symphony.
 * 
 * It will create a V4Event from that backing JSON.
 */
public class V4EventParserUserLeftRoom extends V4EventParser {

  public static final V4EventType EVENT = V4EventType.USERLEFTROOM;

  public V4EventParserUserLeftRoom(CryptoService crypto) {
    super(crypto);
  }

  @Override
  public V4Event doParse(JsonNode message, SbeSession unused) {
    // The initiator comes from "requestingUser" and the user who left comes from "affectedUsers".
    // The two are read independently.
    V4Event event = buildBaseEvent(message, EVENT, message.path("requestingUser"));
    event.setPayload(buildUserLeftRoomPayload(message));
    return event;
  }

  private V4Payload buildUserLeftRoomPayload(JsonNode message) {
    V4Payload payload = new V4Payload();
    V4UserLeftRoom userLeftRoom = new V4UserLeftRoom();
    // setAffectedUser takes the single value returned by determineAffectedUsers. The join-request
    // parser instead keeps the whole list through getListOfAffectedUsers.
    userLeftRoom.setAffectedUser(determineAffectedUsers(message.path("affectedUsers")));
    userLeftRoom.setStream(buildStreamInfoFromMaestroNode(message, message.path("maestroObject")));
    payload.setUserLeftRoom(userLeftRoom);
    return payload;
  }
  
}
