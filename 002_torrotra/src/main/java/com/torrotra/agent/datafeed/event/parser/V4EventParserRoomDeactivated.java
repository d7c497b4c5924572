/*
 * Builds a room-deactivated event with the requesting user as initiator and a payload holding only
 * a stream description. The stream description is taken from the top-level message: the id comes
 * from threadId, the type is fixed to ROOM, external is set by the inherited check and no members
 * are given.
 */
package com.torrotra.agent.datafeed.event.parser;

import com.fasterxml.jackson.databind.JsonNode;
import com.torrotra.agent.api.model.V4Event;
import com.torrotra.agent.api.model.V4Payload;
import com.torrotra.agent.api.model.V4RoomDeactivated;
import com.torrotra.agent.api.model.V4Stream;
import com.torrotra.agent.crypto.CryptoService;
import com.torrotra.agent.datafeed.event.type.V4EventType;
import com.torrotra.agent.datafeed.event.type.V4StreamType;
import com.torrotra.agent.user.session.SbeSession;
import com.torrotra.agent.util.EncodingHelper;

public class V4EventParserRoomDeactivated extends V4EventParser {
  public static final V4EventType EVENT = V4EventType.ROOMDEACTIVATED;

  public V4EventParserRoomDeactivated(CryptoService crypto) {
    super(crypto);
  }

  @Override
  public V4Event doParse(JsonNode message, SbeSession session) {
    V4Event event = buildBaseEvent(message, EVENT, message.path("requestingUser"));

    event.setPayload(buildRoomDeactivatedPayload(message));
    return event;
  }

  private V4Payload buildRoomDeactivatedPayload(JsonNode message) {
    V4Payload payload = new V4Payload();
    V4RoomDeactivated roomDeactivated = new V4RoomDeactivated();

    roomDeactivated.setStream(buildStreamInfoForRoomDeactivated(message));

    payload.setRoomDeactivated(roomDeactivated);
    return payload;
  }

  private V4Stream buildStreamInfoForRoomDeactivated(JsonNode message) {
    V4Stream stream = new V4Stream();
    // The id is read from threadId rather than through parseStreamId and re-encoded as URL-safe
    // base64. A missing threadId passes an empty string to the encoder.
    stream.setStreamId(EncodingHelper.toUrlSafeBase64(message.path("threadId").asText()));
    stream.setStreamType(V4StreamType.ROOM.toString());
    stream.setExternal(isStreamExternal(message));
    // crossPod mirrors external through a second call to the same check.
    stream.setCrossPod(isStreamExternal(message));
    stream.setRecipientTenantIds(getRecipientTenantIds(message));
    // Members are explicitly null for this event.
    stream.setMembers(null);
    return stream;
  }
}
