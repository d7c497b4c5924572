/*
 * Turns a batch of encrypted JSON messages into v1 API message objects. Each message that passes
 * the social-message check is decrypted, passed through the messaging service's MessageML
 * conversion step, and then reduced by the field parser to a timestamp, stream id, message id,
 * plain text and sender id. Messages that fail the check are left out of the result.
 */
package com.torrotra.agent.datafeed.event;

import com.fasterxml.jackson.databind.JsonNode;
import com.google.common.annotations.VisibleForTesting;
import com.torrotra.agent.api.exceptions.SymphonySwaggerException;
import com.torrotra.agent.api.model.legacy.ApiBaseMessage;
import com.torrotra.agent.api.model.legacy.ApiMessage;
import com.torrotra.agent.crypto.CryptoService;
import com.torrotra.agent.message.MessagingService;
import com.torrotra.agent.user.session.SbeSession;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Message transformer that decrypts encrypted messages and turns social messages into v1 API messages.
 */
@Deprecated
public class MessageTransformer extends BaseMessageTransformer {

  private final MessagingService messagingService;
  private final CryptoService cryptoService;

  public MessageTransformer(MessagingService messagingService, CryptoService cryptoService) {
    this.messagingService = messagingService;
    this.cryptoService = cryptoService;
  }

  @Deprecated
  public List<ApiBaseMessage> getApiBaseMessagesV1FromEncryptedMessages(SbeSession session,
      List<JsonNode> encryptedMessages) throws SymphonySwaggerException {

    // Returns an empty list for a null or empty batch. The results keep the input order.
    if (encryptedMessages == null || encryptedMessages.isEmpty()) {
      return Collections.emptyList();
    }

    if (!encryptedMessages.isEmpty()) {
      List<ApiBaseMessage> messages = new ArrayList<>(encryptedMessages.size());

      for (JsonNode message : encryptedMessages) {
        if (jsonMessageIsSocialMessage(message)) {
          // An exception from decryption or conversion propagates out of this method, and no
          // partial list is returned.
          ApiMessage apiMessage = decryptAndParseApiMessageV1(session, message);
          messages.add(apiMessage);
        }
      }

      return messages;
    } else {
      return Collections.emptyList();
    }
  }

  @Deprecated
  @VisibleForTesting
  ApiMessage decryptAndParseApiMessageV1(SbeSession session, JsonNode encryptedMessage) throws SymphonySwaggerException {
    JsonNode message = cryptoService.decryptMessage(session, encryptedMessage);
    // Runs before any field is read, so anything this step does to the message happens first.
    messagingService.convertToMessageMLIfNeeded(session, message);

    // Missing fields fall back to the parser's defaults: 0 for the ingestion date and sender, ""
    // for the text, and null for the message and stream ids.
    return new ApiMessage(jsonMessageFieldParser.parseIngestionDate(message),
        jsonMessageFieldParser.parseStreamId(message),
        jsonMessageFieldParser.parseMessageId(message),
        jsonMessageFieldParser.parseMessageText(message),
        jsonMessageFieldParser.parseFromUserId(message));
  }

}
