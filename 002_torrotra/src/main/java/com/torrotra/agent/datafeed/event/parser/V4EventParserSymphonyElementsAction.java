/*
 * Turns a Symphony Elements form submission into a V4Event whose payload names the form's stream,
 * form message, form ID and submitted values. doParse builds the base event and the decrypted
 * message. It then either moves the message's diagnostic onto the event and stops, or extracts the
 * form data from the message's data field. Required nodes are read through
 * getJsonNodePathOrThrowException, and an InvalidPayloadException is caught in doParse and becomes
 * a diagnostic with a null payload.
 */
package com.torrotra.agent.datafeed.event.parser;

import static java.lang.String.format;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.torrotra.agent.api.exceptions.InvalidPayloadException;
import com.torrotra.agent.api.model.V4Event;
import com.torrotra.agent.api.model.V4Message;
import com.torrotra.agent.api.model.V4Payload;
import com.torrotra.agent.api.model.V4SymphonyElementsAction;
import com.torrotra.agent.crypto.CryptoService;
import com.torrotra.agent.datafeed.event.type.V4EventType;
import com.torrotra.agent.user.session.SbeSession;
import com.torrotra.agent.util.EncodingHelper;

import java.io.IOException;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;

@Slf4j
public class V4EventParserSymphonyElementsAction extends V4EventParser {
  private static final org.slf4j.Logger LOG = log;

  public static final V4EventType EVENT = V4EventType.SYMPHONYELEMENTSACTION;
  /**
   * %s receives the missing node's name; for example, formId yields the text ending in required
   * JSON node "formId"!
   */
  private static final String INVALID_FORM_PAYLOAD_MESSAGE_FORMAT =
      "Form response was incorrectly formatted as it could not find required JSON node \"%s\"!";
  private static final String COULD_NOT_EXTRACT_PAYLOAD_ERROR_MESSAGE =
      "Could not extract Symphony Elements payload from message";
  /**
   * One mapper per parser instance, used only to read the message's data string into a tree.
   */
  private final ObjectMapper MAPPER = new ObjectMapper();

  public V4EventParserSymphonyElementsAction(CryptoService crypto) {
    super(crypto);
  }

  @Override
  public V4Event doParse(JsonNode encryptedMessage, SbeSession session) {
    V4Event v4Event = buildBaseEvent(encryptedMessage, EVENT, encryptedMessage.path("from"));
    V4Message v4Message = decryptAndBuildMessage(encryptedMessage, session);

    // isNotBlank treats null, empty and whitespace-only diagnostics as none, so only a real
    // diagnostic skips extraction, and in that branch setPayload is not called.
    if (StringUtils.isNotBlank(v4Message.getDiagnostic())) {
      v4Event.setDiagnostic(v4Message.getDiagnostic());
      // clear the diagnostic once we have migrated it to the actual event.
      v4Message.setDiagnostic("");
    } else {
      V4Payload v4Payload = null;
      try {
        v4Payload = buildElementsActionPayload(v4Message, encryptedMessage);
      } catch (InvalidPayloadException e) {
        LOG.error("Error while trying to extract the {} payload on entityJSON field!", EVENT, e);
        v4Event.setDiagnostic(COULD_NOT_EXTRACT_PAYLOAD_ERROR_MESSAGE);
      }
      // The payload is null here if a required form node is missing or the data could not be read.
      // Both cases set a diagnostic.
      v4Event.setPayload(v4Payload);
    }

    return v4Event;
  }

  /**
   * Checks run in order: the data is parsed, then the stream, parentMessageId, formId and
   * formValues are required. The first one that is missing aborts with its own node name in the
   * message.
   */
  private V4Payload buildElementsActionPayload(V4Message v4Message, JsonNode encryptedMessage)
      throws InvalidPayloadException {
    V4Payload v4Payload = null;

    try {
      // An IOException from unreadable data is caught below, logged and rethrown as an
      // InvalidPayloadException, so the event gets a diagnostic.
      JsonNode dataJson = MAPPER.readTree(v4Message.getData());

      // Error if the form's stream is missing
      if (v4Message.getStream() == null) {
        throw new InvalidPayloadException(
            format(INVALID_FORM_PAYLOAD_MESSAGE_FORMAT, "formStreamId"));
      }

      // Error if parentMessageId is missing
      String parentMessageId = getJsonNodePathOrThrowException(encryptedMessage, "parentMessageId").asText();
      
      V4SymphonyElementsAction elementsAction = new V4SymphonyElementsAction();
      elementsAction.setStream(v4Message.getStream());
      // parentMessageId comes from the encrypted message, not from the data JSON, and is passed
      // through EncodingHelper.toUrlSafeBase64 to give the form message ID.
      elementsAction.setFormMessageId(EncodingHelper.toUrlSafeBase64(parentMessageId));
      elementsAction.setFormId(getJsonNodePathOrThrowException(dataJson, "formId").asText());
      // formValues is stored as the raw JsonNode, so the submitted values keep whatever JSON shape
      // the form sent.
      elementsAction.setFormValues(getJsonNodePathOrThrowException(dataJson, "formValues"));
      v4Payload = new V4Payload();
      v4Payload.setSymphonyElementsAction(elementsAction);

    } catch (IOException e) {
      LOG.error("Failed to extract payload from data with message ID {} in stream ID {}",
          v4Message.getMessageId(),
          v4Message.getStream() != null ? v4Message.getStream().getStreamId() : null, e);
      throw new InvalidPayloadException(COULD_NOT_EXTRACT_PAYLOAD_ERROR_MESSAGE);
    }

    return v4Payload;
  }

  private JsonNode getJsonNodePathOrThrowException(JsonNode jsonNode, String nodePath) throws InvalidPayloadException {
    JsonNode responseNode = jsonNode.path(nodePath);
    // path gives a MissingNode only for an absent key. An explicit JSON null is a NullNode and
    // passes this check, so {"formId": null} sets formId to the text "null".
    if (responseNode.isMissingNode()) {
      throw new InvalidPayloadException(format(INVALID_FORM_PAYLOAD_MESSAGE_FORMAT, nodePath));
    }

    return responseNode;
  }
}
