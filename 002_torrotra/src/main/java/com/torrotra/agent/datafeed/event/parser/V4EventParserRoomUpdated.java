/*
 * Turns a roomUpdated JSON message into a V4Event whose payload carries the room's stream and its
 * new properties. doParse passes the requestingUser node to buildBaseEvent, then
 * buildV4RoomUpdated reads the stream from maestroObject and the properties from payload.cargo.
 * The session is ignored, since nothing here is decrypted.
 */
package com.torrotra.agent.datafeed.event.parser;

import com.fasterxml.jackson.databind.JsonNode;
import com.torrotra.agent.api.model.V4Event;
import com.torrotra.agent.api.model.V4Payload;
import com.torrotra.agent.api.model.V4RoomProperties;
import com.torrotra.agent.api.model.V4RoomUpdated;
import com.torrotra.agent.crypto.CryptoService;
import com.torrotra.agent.datafeed.event.type.V4EventType;
import com.torrotra.agent.user.session.SbeSession;

/**
 * This class is responsible for converting JSON detailing roomUpdated events
 * inside the web socket feed representing the update of a room's properties in Symphony.
 * 
 * It will create a V4Event from that backing JSON.
 */
public class V4EventParserRoomUpdated extends V4EventParser {

  public static final V4EventType EVENT = V4EventType.ROOMUPDATED;

  public V4EventParserRoomUpdated(CryptoService crypto) {
    super(crypto);
  }

  @Override
  public V4Event doParse(JsonNode message, SbeSession unused) {
    V4Event event = buildBaseEvent(message, EVENT, message.path("requestingUser"));
    event.setPayload(buildRoomUpdatedPayload(message));
    return event;
  }

  private V4Payload buildRoomUpdatedPayload(JsonNode message) {
    V4Payload payload = new V4Payload();
    payload.setRoomUpdated(buildV4RoomUpdated(message));
    return payload;
  }

  private V4RoomUpdated buildV4RoomUpdated(JsonNode message) {
    V4RoomUpdated roomUpdated = new V4RoomUpdated();
    roomUpdated.setStream(buildStreamInfoFromMaestroNode(message, message.path("maestroObject")));
    // path never returns null, so a message without payload or cargo reaches
    // buildNewRoomProperties as a missing node and does not fail here.
    roomUpdated.setNewRoomProperties(buildNewRoomProperties(message.path("payload").path("cargo")));
    return roomUpdated;
  }

  /**
   * Each field is read with asText or asBoolean on path, so absent keys become defaults: with no
   * newName the name is an empty string, and with no discoverable the flag is false.
   */
  private V4RoomProperties buildNewRoomProperties(JsonNode cargoNode) {
    V4RoomProperties roomProperties = new V4RoomProperties();
    roomProperties.setName(cargoNode.path("newName").asText());
    roomProperties.setDescription(cargoNode.path("newDescription").asText());
    roomProperties.setMembersCanInvite(cargoNode.path("memberAddUserEnabled").asBoolean());
    roomProperties.setDiscoverable(cargoNode.path("discoverable").asBoolean());

    return roomProperties;
  }
}
