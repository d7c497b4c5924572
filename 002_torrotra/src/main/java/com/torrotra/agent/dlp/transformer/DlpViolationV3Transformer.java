package com.torrotra.agent.dlp.transformer;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.torrotra.agent.api.exceptions.InvalidMessageJSONException;
import com.torrotra.agent.api.model.V3DLPViolation;
import com.torrotra.agent.api.model.V3DLPViolationMessage;
import com.torrotra.agent.api.model.V3DLPViolationSignal;
import com.torrotra.agent.api.model.V3DLPViolationStream;
import com.torrotra.agent.api.model.V4Message;
import com.torrotra.agent.crypto.CryptoService;
import com.torrotra.agent.datafeed.event.parser.V4EventParser;
import com.torrotra.agent.message.messageml.provider.MessageMLDataProvider;
import com.torrotra.agent.user.session.SbeSession;

import lombok.extern.slf4j.Slf4j;

/**
 * Base for the V3 transformers. Subclasses supply the event type T and share the message decoding
 * below.
 */
@Slf4j
public abstract class DlpViolationV3Transformer<T extends Object> {

  /**
   * One mapper per transformer instance, used for both message JSON and result JSON.
   */
  protected final ObjectMapper OBJECT_MAPPER = new ObjectMapper();
  protected final CryptoService crypto;

  public DlpViolationV3Transformer(CryptoService crypto) {
    this.crypto = crypto;
  }

  abstract V3DLPViolationStream readDlpStream(SbeSession session, T dlpResponse) throws DlpViolationParsingException;

  abstract V3DLPViolationSignal readDlpSignal(SbeSession session, T dlpResponse) throws DlpViolationParsingException;

  /**
   * Parses the dlpResponse attributes and fields into a {@link V3DLPViolation} object.
   *
   * @param session the session of the calling user
   * @param dlpResponse the DLP event
   * @return a V3DLPViolation object containing the parsed event
   */
  abstract V3DLPViolation readDlpViolation(SbeSession session, T dlpResponse);

  abstract V3DLPViolationMessage readDlpMessage(SbeSession session, T dlpResponse) throws DlpViolationParsingException;

  /**
   * Reads and parses a DLP message, assuming the message has been encrypted with the DLP key.
   * @param session the session of the calling user
   * @param dlpResponse the encrypted message content
   * @return a V3DLPViolationMessage containing the parsed message, or a diagnostic on failure
   */
  protected V3DLPViolationMessage readDlpMessage(SbeSession session, String dlpResponse) {
    final V4EventParser messageParser = new V4EventParser(this.crypto);
    final V3DLPViolationMessage v3ViolationMessage = new V3DLPViolationMessage();
    try {
      String decryptedContent = this.crypto.decryptUsingDlpCryptoKey(session, dlpResponse);
      JsonNode messageJsonNode = OBJECT_MAPPER.readTree(decryptedContent);

      // A shared message is built first into sharedMessage. The outer message is then built from
      // the same node.
      if (messageJsonNode.has("share")) {
        JsonNode shareMessageParentNode = messageJsonNode.get("share");
        // Raises an error that the catch below turns into a diagnostic.
        if (!shareMessageParentNode.has("message")) {
          throw new InvalidMessageJSONException("Shared message is malformed");
        }
        JsonNode shareMessage = shareMessageParentNode.get("message");

        V3ViolationTransformerHelper.transformJsonNodeSpecialFields(shareMessage);
        V4Message share = messageParser.buildMessageInMarkdown(new MessageMLDataProvider(session), shareMessage);
        v3ViolationMessage.setSharedMessage(share);
      }

      V3ViolationTransformerHelper.transformJsonNodeSpecialFields(messageJsonNode);

      final V4Message message = messageParser.buildMessageInMarkdown(new MessageMLDataProvider(session), messageJsonNode);
      v3ViolationMessage.setMessage(message);
    } catch (Exception e) {
      log.error("Error in parsing/decrypting Message", e);
      v3ViolationMessage.setDiagnostic(e.getMessage());
    }
    return v3ViolationMessage;
  }

}
