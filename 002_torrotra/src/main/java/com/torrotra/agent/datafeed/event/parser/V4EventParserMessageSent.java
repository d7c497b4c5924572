/*
 * Builds a message-sent event. It decrypts the incoming encrypted message with the caller's
 * session through the inherited decryptAndBuildMessage and wraps the resulting V4Message in a
 * V4MessageSent payload. Unlike the other parsers here, the initiator comes from the "from" node
 * rather than "requestingUser".
 */
package com.torrotra.agent.datafeed.event.parser;

import com.fasterxml.jackson.databind.JsonNode;
import com.torrotra.agent.api.model.V4Event;
import com.torrotra.agent.api.model.V4Message;
import com.torrotra.agent.api.model.V4MessageSent;
import com.torrotra.agent.api.model.V4Payload;
import com.torrotra.agent.crypto.CryptoService;
import com.torrotra.agent.datafeed.event.type.V4EventType;
import com.torrotra.agent.user.session.SbeSession;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;

@Slf4j
public class V4EventParserMessageSent extends V4EventParser {
  public static final V4EventType EVENT = V4EventType.MESSAGESENT;

  public V4EventParserMessageSent(CryptoService crypto) {
    super(crypto);
  }

  @Override
  public V4Event doParse(JsonNode encryptedMessage, SbeSession session) {

    V4Event event = buildBaseEvent(encryptedMessage, EVENT, encryptedMessage.path("from"));

    V4Message v4Message = decryptAndBuildMessage(encryptedMessage, session);
    // A non-blank diagnostic from decryption moves to the event and is cleared on the message to
    // an empty string, so it appears in one place only. A null or blank diagnostic leaves both
    // untouched.
    if (StringUtils.isNotBlank(v4Message.getDiagnostic())) {
      event.setDiagnostic(v4Message.getDiagnostic());
      v4Message.setDiagnostic("");
    }
    V4Payload payload = buildMessageSentPayload(v4Message);

    event.setPayload(payload);

    return event;
  }

  private V4Payload buildMessageSentPayload(V4Message message) {
    V4Payload payload = new V4Payload();
    V4MessageSent messageSent = new V4MessageSent();
    // The payload holds a reference to messageSent, so setting the message afterwards is still
    // seen through the payload.
    payload.setMessageSent(messageSent);
    messageSent.setMessage(message);
    return payload;
  }
}
