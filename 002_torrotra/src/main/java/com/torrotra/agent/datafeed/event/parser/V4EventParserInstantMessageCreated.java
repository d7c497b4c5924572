/*
 * Builds an instant-message-created event. The requesting user becomes the initiator, and the
 * payload holds only a stream description. Data flows from doParse through the payload builder to
 * the stream builder, which reads type, id and cross-pod flag from the maestroObject node and
 * builds the member list from the affectedUsers node.
 */
package com.torrotra.agent.datafeed.event.parser;

import com.fasterxml.jackson.databind.JsonNode;
import com.torrotra.agent.api.model.V4Event;
import com.torrotra.agent.api.model.V4InstantMessageCreated;
import com.torrotra.agent.api.model.V4Payload;
import com.torrotra.agent.api.model.V4Stream;
import com.torrotra.agent.api.model.V4User;
import com.torrotra.agent.crypto.CryptoService;
import com.torrotra.agent.datafeed.event.type.V4EventType;
import com.torrotra.agent.datafeed.event.type.V4StreamType;
import com.torrotra.agent.user.session.SbeSession;
import com.torrotra.agent.util.EncodingHelper;

import java.util.ArrayList;
import java.util.List;

public class V4EventParserInstantMessageCreated extends V4EventParser {
  public static final V4EventType EVENT = V4EventType.INSTANTMESSAGECREATED;
  public static final String TYPE = "type";
  public static final String ID = "id";

  public V4EventParserInstantMessageCreated(CryptoService crypto) {
    super(crypto);
  }

  @Override
  public V4Event doParse(JsonNode message, SbeSession session) {
    V4Event event = buildBaseEvent(message, EVENT, message.path("requestingUser"));

    event.setPayload(buildInstantMessageCreatedPayload(message));
    return event;
  }

  private V4Payload buildInstantMessageCreatedPayload(JsonNode message) {
    V4Payload payload = new V4Payload();
    payload.setInstantMessageCreated(buildInstantMessageCreated(message));
    return payload;
  }

  private V4InstantMessageCreated buildInstantMessageCreated(JsonNode message) {
    V4InstantMessageCreated imCreated = new V4InstantMessageCreated();
    imCreated.setStream(buildStreamInfoForIM(message, message.path("affectedUsers"), message.path("maestroObject")));
    return imCreated;
  }

  private V4Stream buildStreamInfoForIM(JsonNode message, JsonNode affectedUsers, JsonNode maestro) {
    V4Stream stream = new V4Stream();
    // valueOf requires the text to equal a V4StreamType constant name exactly. A missing "type"
    // yields an empty string, so that case, like any unknown name, throws IllegalArgumentException
    // and aborts the parse.
    stream.setStreamType(V4StreamType.valueOf(maestro.path("type").asText()).toString());
    // The raw streamId is re-encoded as URL-safe base64; a missing field passes an empty string to
    // the encoder.
    stream.setStreamId(EncodingHelper.toUrlSafeBase64(maestro.path("streamId").asText()));
    // asBoolean gives false when crossPod is absent, so the stream counts as internal by default.
    stream.setExternal(maestro.path("crossPod").asBoolean());
    stream.setCrossPod(stream.isExternal());
    stream.setRecipientTenantIds(getRecipientTenantIds(message));
    stream.setMembers(determineMembersForIM(affectedUsers));
    // The room name is left null for this event type.
    stream.setRoomName(null);
    return stream;
  }

  private List<V4User> determineMembersForIM(JsonNode affectedUsers) {
    List<V4User> users = new ArrayList<>();
    // Iterating a missing or scalar node yields no elements, giving an empty member list rather
    // than null. Each element's "id" is read as a long, and a missing id becomes 0.
    for (JsonNode userIdNode : affectedUsers) {
      V4User user = new V4User();
      user.setUserId(userIdNode.path("id").asLong());
      users.add(user);
    }
    return users;
  }
}
