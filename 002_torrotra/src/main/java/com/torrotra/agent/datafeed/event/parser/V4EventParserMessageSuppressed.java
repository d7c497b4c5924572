/*
 * Builds a message-suppressed event. The requesting user is the initiator. The payload names the
 * suppressed message's id, read from payload.cargo.messageId, and describes its stream from the
 * top-level message with no member list. Each step builds one nested object and hands it to its
 * parent: doParse, then the payload, then V4MessageSuppressed, then the stream.
 */
package com.torrotra.agent.datafeed.event.parser;

import com.fasterxml.jackson.databind.JsonNode;
import com.torrotra.agent.api.model.V4Event;
import com.torrotra.agent.api.model.V4MessageSuppressed;
import com.torrotra.agent.api.model.V4Payload;
import com.torrotra.agent.api.model.V4Stream;
import com.torrotra.agent.crypto.CryptoService;
import com.torrotra.agent.datafeed.event.type.V4EventType;
import com.torrotra.agent.user.session.SbeSession;
import com.torrotra.agent.util.EncodingHelper;

public class V4EventParserMessageSuppressed extends V4EventParser {
  public static final V4EventType EVENT = V4EventType.MESSAGESUPPRESSED;
  public static final String MESSAGE_ID = "messageId";

  public V4EventParserMessageSuppressed(CryptoService crypto) {
    super(crypto);
  }

  @Override
  public V4Event doParse(JsonNode message, SbeSession session) {
    // The type passed here is the same constant held in EVENT.
    V4Event event = buildBaseEvent(message,
        V4EventType.MESSAGESUPPRESSED, message.path("requestingUser"));

    event.setPayload(buildMessageSuppressedPayload(message));
    return event;
  }

  private V4Payload buildMessageSuppressedPayload(JsonNode message) {
    V4Payload payload = new V4Payload();
    payload.setMessageSuppressed(buildMessageSuppressedEvent(message));
    return payload;
  }

  private V4MessageSuppressed buildMessageSuppressedEvent(JsonNode message) {
    V4MessageSuppressed messageSuppressed = new V4MessageSuppressed();
    messageSuppressed.setMessageId(getMessageIdForMessageSuppressed(message));
    messageSuppressed.setStream(buildStreamInfoForMessageSuppressed(message));
    return messageSuppressed;
  }

  private V4Stream buildStreamInfoForMessageSuppressed(JsonNode message) {
    V4Stream stream = new V4Stream();
    stream.setStreamId(jsonMessageFieldParser.parseStreamId(message));
    stream.setExternal(isStreamExternal(message));
    // crossPod mirrors external, computed by a second call to the inherited check.
    stream.setCrossPod(isStreamExternal(message));
    stream.setRecipientTenantIds(getRecipientTenantIds(message));
    // Members are explicitly null, not an empty list.
    stream.setMembers(null);
    return stream;
  }

  private String getMessageIdForMessageSuppressed(JsonNode message) {
    // asText(null) makes a missing messageId reach the encoder as null, whereas the other parsers'
    // asText() calls pass an empty string. A present id is re-encoded as URL-safe base64.
    return EncodingHelper.toUrlSafeBase64(message.path("payload").path("cargo").path("messageId").asText(null));
  }
}
