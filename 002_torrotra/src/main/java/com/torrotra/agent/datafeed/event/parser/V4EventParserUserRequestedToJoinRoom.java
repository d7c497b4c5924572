package com.torrotra.agent.datafeed.event.parser;

import com.fasterxml.jackson.databind.JsonNode;
import com.torrotra.agent.api.model.V4Event;
import com.torrotra.agent.api.model.V4Payload;
import com.torrotra.agent.api.model.V4Stream;
import com.torrotra.agent.api.model.V4UserRequestedToJoinRoom;
import com.torrotra.agent.crypto.CryptoService;
import com.torrotra.agent.datafeed.event.type.V4EventType;
import com.torrotra.agent.user.session.SbeSession;
import com.torrotra.agent.util.EncodingHelper;

/**
 * This class is responsible for converting JSON detailing userRequestedToJoinRoom events
 * inside the web socket feed representing a request to join a room in Symphony.
 * 
 * It will create a V4Event from that backing JSON.
 */
public class V4EventParserUserRequestedToJoinRoom extends V4EventParser {

  public static final V4EventType EVENT = V4EventType.USERREQUESTEDTOJOINROOM;

  public V4EventParserUserRequestedToJoinRoom(CryptoService crypto) {
    super(crypto);
  }

  @Override
  public V4Event doParse(JsonNode message, SbeSession unused) {
    V4Event event = buildBaseEvent(message, EVENT, message.path("requestingUser"));
    event.setPayload(buildUserRequestedToJoinRoomPayload(message));
    return event;
  }

  private V4Payload buildUserRequestedToJoinRoomPayload(JsonNode message) {
    V4Payload payload = new V4Payload();
    V4UserRequestedToJoinRoom userRequestedToJoinRoom = new V4UserRequestedToJoinRoom();
    // Unlike the joined and left parsers, this keeps the full list of affected users.
    userRequestedToJoinRoom.setAffectedUsers(getListOfAffectedUsers(message.path("affectedUsers")));
    // The stream is built from the raw "threadId" rather than from "maestroObject". The id is
    // converted to URL-safe Base64, as the Elements parser does for formMessageId.
    V4Stream stream = new V4Stream();
    stream.setStreamId(EncodingHelper.toUrlSafeBase64(message.path("threadId").asText()));
    userRequestedToJoinRoom.setStream(stream);
    payload.setUserRequestedToJoinRoom(userRequestedToJoinRoom);
    return payload;
  }
}
