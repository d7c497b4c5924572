/*
 * Builds a room-member-promoted-to-owner event with the requesting user as initiator. Its payload
 * names the affected user, derived by the inherited determineAffectedUsers from the affectedUsers
 * node. It also carries the stream, built by the inherited buildStreamInfoFromMaestroNode from
 * maestroObject and the whole message. The structure matches the demoted-from-owner parser,
 * differing only in event type and payload slot.
 */
package com.torrotra.agent.datafeed.event.parser;

import com.fasterxml.jackson.databind.JsonNode;
import com.torrotra.agent.api.model.V4Event;
import com.torrotra.agent.api.model.V4Payload;
import com.torrotra.agent.api.model.V4RoomMemberPromotedToOwner;
import com.torrotra.agent.crypto.CryptoService;
import com.torrotra.agent.datafeed.event.type.V4EventType;
import com.torrotra.agent.user.session.SbeSession;

public class V4EventParserRoomMemberPromotedToOwner extends V4EventParser {
  public static final V4EventType EVENT = V4EventType.ROOMMEMBERPROMOTEDTOOWNER;

  public V4EventParserRoomMemberPromotedToOwner(CryptoService crypto) {
    super(crypto);
  }

  @Override
  public V4Event doParse(JsonNode message, SbeSession session) {
    V4Event event = buildBaseEvent(message, EVENT, message.path("requestingUser"));

    event.setPayload(buildRoomMemberPromotedToOwnerPayload(message));
    return event;
  }

  private V4Payload buildRoomMemberPromotedToOwnerPayload(JsonNode message) {
    V4Payload payload = new V4Payload();
    V4RoomMemberPromotedToOwner memberPromotedToOwner = new V4RoomMemberPromotedToOwner();

    // The affected user is taken from the affectedUsers node, separate from the requesting user
    // who is recorded as initiator.
    memberPromotedToOwner.setAffectedUser(determineAffectedUsers(message.path("affectedUsers")));
    // The full message accompanies maestroObject so the shared helper can read top-level fields as
    // well as the maestro node.
    memberPromotedToOwner.setStream(buildStreamInfoFromMaestroNode(message, message.path("maestroObject")));

    // Only the promoted-to-owner slot of the payload is filled.
    payload.setRoomMemberPromotedToOwner(memberPromotedToOwner);
    return payload;
  }
}
