/*
 * Builds a room-created event whose payload carries both room properties and a stream description.
 * Most properties come from payload.cargo through the inherited jsonMessageFieldParser. The
 * creator comes from requestingUser, the same node used for the event's initiator. The external
 * flag and the history flag come from maestroObject. The stream is built from maestroObject alone,
 * with its type fixed to ROOM, so the message has two sources of truth: the room name is read from
 * cargo for the properties and from maestroObject for the stream.
 */
package com.torrotra.agent.datafeed.event.parser;

import com.fasterxml.jackson.databind.JsonNode;
import com.torrotra.agent.api.model.V4Event;
import com.torrotra.agent.api.model.V4KeyValuePair;
import com.torrotra.agent.api.model.V4Payload;
import com.torrotra.agent.api.model.V4RoomCreated;
import com.torrotra.agent.api.model.V4RoomProperties;
import com.torrotra.agent.api.model.V4Stream;
import com.torrotra.agent.crypto.CryptoService;
import com.torrotra.agent.datafeed.event.type.V4EventType;
import com.torrotra.agent.datafeed.event.type.V4StreamType;
import com.torrotra.agent.user.session.SbeSession;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class V4EventParserRoomCreated extends V4EventParser {
  public static final V4EventType EVENT = V4EventType.ROOMCREATED;
  public static final String SHARE_HISTORY_ENABLED = "shareHistoryEnabled";

  public V4EventParserRoomCreated(CryptoService crypto) {
    super(crypto);
  }

  @Override
  public V4Event doParse(JsonNode message, SbeSession session) {
    V4Event event = buildBaseEvent(message, EVENT, message.path("requestingUser"));

    event.setPayload(buildRoomCreatedPayload(message));
    return event;
  }

  private V4Payload buildRoomCreatedPayload(JsonNode message) {
    V4Payload payload = new V4Payload();
    V4RoomCreated roomCreated = new V4RoomCreated();

    roomCreated.setRoomProperties(buildRoomProperties(message));
    roomCreated.setStream(buildStreamInfoForRoomCreatedEvent(message));

    payload.setRoomCreated(roomCreated);
    return payload;
  }

  private V4Stream buildStreamInfoForRoomCreatedEvent(JsonNode message) {
    V4Stream stream = new V4Stream();
    JsonNode maestroNode = message.path("maestroObject");
    // Id and name here are parsed from maestroObject, not from the top-level message or cargo.
    stream.setStreamId(jsonMessageFieldParser.parseStreamId(maestroNode));
    stream.setRoomName(jsonMessageFieldParser.parseRoomName(maestroNode));
    stream.setStreamType(V4StreamType.ROOM.toString());
    // The same crossPodRoom flag drives external and crossPod on both the stream and the room
    // properties.
    stream.setExternal(isRoomExternal(message));
    stream.setCrossPod(stream.isExternal());
    stream.setRecipientTenantIds(getRecipientTenantIds(message));
    stream.setMembers(null);
    return stream;
  }

  private V4RoomProperties buildRoomProperties(JsonNode message) {
    V4RoomProperties roomProperties = new V4RoomProperties();
    JsonNode cargo = message.path("payload").path("cargo");

    // The cargo node is reused for every field parser call below; a missing cargo gives a missing
    // node, and what each parser then returns is up to that parser.
    roomProperties.setCopyProtected(jsonMessageFieldParser.parseCopyProtected(cargo));
    roomProperties.setCreatedDate(jsonMessageFieldParser.parseCreationDate(cargo));
    roomProperties.setCreatorUser(buildV4User(message.path("requestingUser")));
    roomProperties.setDescription(jsonMessageFieldParser.parseRoomDescription(cargo));
    roomProperties.setDiscoverable(jsonMessageFieldParser.parseDiscoverable(cargo));
    roomProperties.setExternal(isRoomExternal(message));
    roomProperties.setCrossPod(roomProperties.isExternal());
    roomProperties.setPublic(jsonMessageFieldParser.parseIsPublic(cargo));
    roomProperties.setMembersCanInvite(jsonMessageFieldParser.parseMembersCanInvite(cargo));
    roomProperties.setName(jsonMessageFieldParser.parseRoomName(cargo));
    roomProperties.setReadOnly(jsonMessageFieldParser.parseReadOnly(cargo));
    // Keywords come back as null both when the parser returns null and when it returns an empty
    // map.
    roomProperties.setKeywords(parseKeywords(cargo));
    // canViewHistory comes from maestroObject.shareHistoryEnabled, not from cargo.
    roomProperties.setCanViewHistory(isViewHistoryEnabled(message));
    return roomProperties;
  }

  private List<V4KeyValuePair> parseKeywords(JsonNode cargo) {
    Map<String, String> keywords = jsonMessageFieldParser.parseRoomKeywords(cargo);
    // A null keyword map passes straight through as null instead of becoming an empty list.
    if (keywords == null) {
      return null;
    }
    List<V4KeyValuePair> v4KeyValuePairs = new ArrayList<>();
    // Each map entry becomes one pair in iteration order, for example {"region":"emea"} becomes a
    // single pair with key region and value emea.
    for (Map.Entry<String, String> keyword : keywords.entrySet()) {
      v4KeyValuePairs.add(buildKeyValuePair(keyword));
    }
    // An empty result is reported as null, so consumers never see an empty keyword list.
    return v4KeyValuePairs.isEmpty() ? null : v4KeyValuePairs;
  }

  private V4KeyValuePair buildKeyValuePair(Map.Entry<String, String> keyword) {
    V4KeyValuePair pair = new V4KeyValuePair();
    pair.setKey(keyword.getKey());
    pair.setValue(keyword.getValue());
    return pair;
  }

  private Boolean isRoomExternal(JsonNode message) {
    // Boxed into a Boolean from asBoolean, which gives false when crossPodRoom is absent; the
    // result is never null.
    return message.path("maestroObject").path("crossPodRoom").asBoolean();
  }

  private boolean isViewHistoryEnabled(JsonNode message) {
    // A missing shareHistoryEnabled field reads as false, so history is not viewable by default.
    return message.path("maestroObject").path(SHARE_HISTORY_ENABLED).asBoolean();
  }
}
