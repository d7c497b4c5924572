/*
 * Turns user-supplied text or MessageML into a checked StorageML, and reads attachment metadata
 * and message kind from the JSON form of a message. The static builder maps every parse failure to
 * a SymphonySwaggerException carrying an HTTP status. The instance helpers use the shared field
 * parser and the "version" field of the JSON message. Spring injects the agent configuration
 * through a setter after construction.
 */
package com.torrotra.agent.datafeed.event;

import com.fasterxml.jackson.databind.JsonNode;
import com.torrotra.agent.api.exceptions.SymphonySwaggerException;
import com.torrotra.agent.api.exceptions.utils.ApiCustomErrorStatus;
import com.torrotra.agent.api.model.AttachmentInfo;
import com.torrotra.agent.configuration.AgentConfig;
import com.torrotra.agent.message.messageml.v1.MessageML;
import com.torrotra.agent.message.messageml.v1.MessageMLContext;
import com.torrotra.agent.message.messageml.v1.storageml.StorageML;
import com.torrotra.agent.message.messageml.v1.storageml.StorageMLFactory;
import com.torrotra.agent.util.AgentConstants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.finos.symphony.messageml.messagemlutils.exceptions.InvalidInputException;
import org.finos.symphony.messageml.messagemlutils.exceptions.ProcessingException;
import org.finos.symphony.messageml.messagemlutils.util.IDataProvider;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Service;

@Service
public class BaseMessageTransformer {

  protected AgentConfig agentConfig;


  /**
   * The two input formats the builder accepts; the format string must match a constant name
   * exactly, so "TEXT" works but "text" does not.
   */
  public enum MessageFormat {
    TEXT, MESSAGEML
  }

  /**
   * Builds a MessageML message from either text or MessageML input by any end user (client
   * application with the business logic).
   *
   * @param dataProvider It fetches external entities [Room, User, Stream]
   */
  @Deprecated
  public static StorageML buildMessageMLMessage(final IDataProvider dataProvider,
      String format, final String message) throws SymphonySwaggerException {
    MessageFormat messageFormat;
    try {
      // valueOf is case-sensitive; an unknown name raises IllegalArgumentException, which is
      // reported as 400 with the enum's error text.
      messageFormat = MessageFormat.valueOf(format);
    } catch (final IllegalArgumentException e) {
      throw new SymphonySwaggerException(HttpStatus.BAD_REQUEST, e.getMessage(), e);
    }

    final StorageML storageML;
    try {
      MessageML messageML = null;
      // valueOf only yields one of the two constants, so exactly one branch runs and messageML is
      // set before the factory call.
      if (MessageFormat.TEXT.equals(messageFormat)) {
        messageML = MessageML.parseText(message);
      } else if (MessageFormat.MESSAGEML.equals(messageFormat)) {
        // MessageML input is parsed against the agent's fixed MessageML version.
        final MessageMLContext messageMLContext = new MessageMLContext(
            AgentConstants.MML_VERSION);
        messageML = MessageML.parseMessageML(messageMLContext, message);
      }

      // The factory resolves rooms, users and streams through the supplied data provider while
      // building the storage form.
      final StorageMLFactory factory = new StorageMLFactory(dataProvider);
      storageML = factory.create(messageML);
    } catch (final InvalidInputException e) {
      throw new SymphonySwaggerException(HttpStatus.BAD_REQUEST, ApiCustomErrorStatus.INVALID_MESSAGE_XML,
              e.getMessage(), e);
    } catch (final ProcessingException e) {
      throw new SymphonySwaggerException(HttpStatus.INTERNAL_SERVER_ERROR,
              "Failed to parse MessageML: " + e.getMessage(), e);
    }
    // Even after a successful parse, a null result or any collected error rejects the message with
    // 400, so callers only receive an error-free StorageML.
    if (storageML == null) {
      throw new SymphonySwaggerException(HttpStatus.BAD_REQUEST, "Failed to parse message.");
    } else if (!storageML.getErrors().isEmpty()) {
      throw new SymphonySwaggerException(HttpStatus.BAD_REQUEST,
              storageML.getErrors().toString());
    }
    return storageML;
  }

  /**
   * Parse out attachment metadata from JSON message. Assumes proper JSON is provided.
   *
   * @param jsonMessage JSON V4Message representation, can't be null
   * @return List of attachment metadata, may be empty
   */
  @Deprecated
  List<AttachmentInfo> getAttachments(final JsonNode jsonMessage) {
    final JsonNode attachmentsJson = jsonMessage.get("attachments");

    // A message with no attachments, or with a non-array value, yields an empty list rather than
    // null.
    if (attachmentsJson == null || !attachmentsJson.isArray()) {
      return Collections.emptyList();
    }

    final List<AttachmentInfo> attachments = new ArrayList<>(attachmentsJson.size());
    // Each array element becomes one AttachmentInfo, kept in array order, with its name, id and
    // size read by the shared field parser.
    for (JsonNode attachmentJson : attachmentsJson) {
      final AttachmentInfo attachmentInfo = new AttachmentInfo();
      attachmentInfo.setName(jsonMessageFieldParser.parseAttachmentName(attachmentJson));
      attachmentInfo.setId(jsonMessageFieldParser.parseAttachmentId(attachmentJson));
      attachmentInfo.setSize(jsonMessageFieldParser.parseAttachmentSize(attachmentJson));
      attachments.add(attachmentInfo);
    }

    return attachments;
  }

  boolean jsonMessageIsSocialMessage(JsonNode jsonMessage) {
    // Compares the "version" text case-insensitively with the enum constant's string form; the
    // message is expected to carry a "version" field.
    return jsonMessage.get("version").asText()
            .equalsIgnoreCase(KnownMessageType.SOCIALMESSAGE.toString());
  }

  boolean jsonMessageIsMaestroMessage(JsonNode jsonMessage) {
    return jsonMessage.get("version").asText()
            .equalsIgnoreCase(KnownMessageType.MAESTRO.toString());
  }

  @Autowired
  public void setAgentConfig(AgentConfig agentConfig) {
    this.agentConfig = agentConfig;
  }

  /**
   * Created once per transformer and shared by all attachment parsing.
   */
  final JsonMessageFieldParser jsonMessageFieldParser = new JsonMessageFieldParser();
}
