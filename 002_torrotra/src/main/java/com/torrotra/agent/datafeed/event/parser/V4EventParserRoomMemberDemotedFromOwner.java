/*
 * Builds a room-member-demoted-from-owner event with the requesting user as initiator. Its payload
 * names the affected user, derived by the inherited determineAffectedUsers from the affectedUsers
 * node. It also carries the stream, built by the inherited buildStreamInfoFromMaestroNode from the
 * maestroObject node together with the whole message. The structure matches the promoted-to-owner
 * parser, differing only in event type and payload slot.
 */
package com.torrotra.agent.datafeed.event.parser;

import com.fasterxml.jackson.databind.JsonNode;
import com.torrotra.agent.api.model.V4Event;
import com.torrotra.agent.api.model.V4Payload;
import com.torrotra.agent.api.model.V4RoomMemberDemotedFromOwner;
import com.torrotra.agent.crypto.CryptoService;
import com.torrotra.agent.datafeed.event.type.V4EventType;
import com.torrotra.agent.user.session.SbeSession;

public class V4EventParserRoomMemberDemotedFromOwner extends V4EventParser {
  public static final V4EventType EVENT = V4EventType.ROOMMEMBERDEMOTEDFROMOWNER;

  public V4EventParserRoomMemberDemotedFromOwner(CryptoService crypto) {
    super(crypto);
  }

  @Override
  public V4Event doParse(JsonNode message, SbeSession session) {
    V4Event event = buildBaseEvent(message, EVENT, message.path("requestingUser"));

    event.setPayload(buildRoomMemberDemotedFromOwnerPayload(message));
    return event;
  }

  private V4Payload buildRoomMemberDemotedFromOwnerPayload(JsonNode message) {
    V4Payload payload = new V4Payload();
    V4RoomMemberDemotedFromOwner memberDemotedFromOwner = new V4RoomMemberDemotedFromOwner();

    // The affected user is taken from the affectedUsers node, while the initiator above comes from
    // requestingUser.
    memberDemotedFromOwner.setAffectedUser(determineAffectedUsers(message.path("affectedUsers")));
    // The full message is passed along with maestroObject so the shared helper can read top-level
    // fields as well.
    memberDemotedFromOwner.setStream(buildStreamInfoFromMaestroNode(message, message.path("maestroObject")));

    // Only the demoted-from-owner slot of the payload is filled.
    payload.setRoomMemberDemotedFromOwner(memberDemotedFromOwner);
    return payload;
  }
}
