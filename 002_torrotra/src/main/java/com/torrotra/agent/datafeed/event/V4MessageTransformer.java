/*
 * Builds the plaintext social message JSON for an outgoing MessageML message, adding import
 * metadata when asked. It also hands incoming datafeed messages to a parser chosen by V4 event
 * type. The constructor fills an EnumMap with one parser per supported type, and all of them share
 * the injected CryptoService. getEventFromEncryptedMessage asks V4EventTypeToDf2Mapping for the
 * type and falls back to the unsupported parser when there is none. createImportedSocialMessage
 * starts from createSocialMessage, so a field added there also shows up in imported messages.
 */
package com.torrotra.agent.datafeed.event;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.torrotra.agent.api.model.V4Event;
import com.torrotra.agent.api.model.V4ImportedMessage;
import com.torrotra.agent.crypto.CryptoService;
import com.torrotra.agent.datafeed.event.parser.V4EventParser;
import com.torrotra.agent.datafeed.event.parser.V4EventParserConnectionAccepted;
import com.torrotra.agent.datafeed.event.parser.V4EventParserConnectionRequested;
import com.torrotra.agent.datafeed.event.parser.V4EventParserGenericSystemEvent;
import com.torrotra.agent.datafeed.event.parser.V4EventParserInstantMessageCreated;
import com.torrotra.agent.datafeed.event.parser.V4EventParserMessageSent;
import com.torrotra.agent.datafeed.event.parser.V4EventParserMessageSuppressed;
import com.torrotra.agent.datafeed.event.parser.V4EventParserRoomCreated;
import com.torrotra.agent.datafeed.event.parser.V4EventParserRoomDeactivated;
import com.torrotra.agent.datafeed.event.parser.V4EventParserRoomMemberDemotedFromOwner;
import com.torrotra.agent.datafeed.event.parser.V4EventParserRoomMemberPromotedToOwner;
import com.torrotra.agent.datafeed.event.parser.V4EventParserRoomReactivated;
import com.torrotra.agent.datafeed.event.parser.V4EventParserRoomUpdated;
import com.torrotra.agent.datafeed.event.parser.V4EventParserSharedPost;
import com.torrotra.agent.datafeed.event.parser.V4EventParserSymphonyElementsAction;
import com.torrotra.agent.datafeed.event.parser.V4EventParserUnsupported;
import com.torrotra.agent.datafeed.event.parser.V4EventParserUserJoinedRoom;
import com.torrotra.agent.datafeed.event.parser.V4EventParserUserLeftRoom;
import com.torrotra.agent.datafeed.event.parser.V4EventParserUserRequestedToJoinRoom;
import com.torrotra.agent.datafeed.event.type.V4EventType;
import com.torrotra.agent.user.session.SbeSession;
import com.torrotra.agent.util.VersionUtils;

import java.util.EnumMap;
import java.util.Map;

import org.finos.symphony.messageml.messagemlutils.MessageMLContext;
import org.finos.symphony.messageml.messagemlutils.exceptions.InvalidInputException;
import org.finos.symphony.messageml.messagemlutils.exceptions.ProcessingException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Builds the backend payload (social message) of a V4 message, and turns datafeed messages into
 * V4 events.
 */
@Service
public class V4MessageTransformer {

  /**
   * Used only to turn the entity JSON into a string. An ObjectMapper that is never reconfigured
   * can be shared by all calls.
   */
  private static final ObjectMapper MAPPER = new ObjectMapper();

  /**
   * Package-private, so classes in the same package can read it.
   */
  static final String FORMAT_MESSAGEML_V2 = "com.torrotra.messageml.v2";

  /**
   * Filled only in the constructor and only read afterwards, through get in
   * getEventFromEncryptedMessage.
   */
  private final Map<V4EventType, V4EventParser> parsers = new EnumMap<>(V4EventType.class);
  /**
   * Kept outside the map because it serves the case where the mapping finds no type at all.
   */
  private final V4EventParser unsupportedParser;

  @Autowired
  public V4MessageTransformer(CryptoService crypto) {
    // A type that the mapping returns but that has no entry here makes parsers.get return null,
    // and the parse call then throws a NullPointerException. A new event type therefore needs a
    // line here.
    parsers.put(V4EventType.MESSAGESENT, new V4EventParserMessageSent(crypto));
    parsers.put(V4EventType.MESSAGESUPPRESSED, new V4EventParserMessageSuppressed(crypto));
    parsers.put(V4EventType.SYMPHONYELEMENTSACTION, new V4EventParserSymphonyElementsAction(crypto));
    parsers.put(V4EventType.SHAREDPOST, new V4EventParserSharedPost(crypto));
    parsers.put(V4EventType.INSTANTMESSAGECREATED, new V4EventParserInstantMessageCreated(crypto));
    parsers.put(V4EventType.ROOMCREATED, new V4EventParserRoomCreated(crypto));
    parsers.put(V4EventType.ROOMUPDATED, new V4EventParserRoomUpdated(crypto));
    parsers.put(V4EventType.ROOMDEACTIVATED, new V4EventParserRoomDeactivated(crypto));
    parsers.put(V4EventType.ROOMREACTIVATED, new V4EventParserRoomReactivated(crypto));
    parsers.put(V4EventType.USERREQUESTEDTOJOINROOM, new V4EventParserUserRequestedToJoinRoom(crypto));
    parsers.put(V4EventType.USERJOINEDROOM, new V4EventParserUserJoinedRoom(crypto));
    parsers.put(V4EventType.USERLEFTROOM, new V4EventParserUserLeftRoom(crypto));
    parsers.put(V4EventType.ROOMMEMBERPROMOTEDTOOWNER, new V4EventParserRoomMemberPromotedToOwner(crypto));
    parsers.put(V4EventType.ROOMMEMBERDEMOTEDFROMOWNER, new V4EventParserRoomMemberDemotedFromOwner(crypto));
    parsers.put(V4EventType.CONNECTIONREQUESTED, new V4EventParserConnectionRequested(crypto));
    parsers.put(V4EventType.CONNECTIONACCEPTED, new V4EventParserConnectionAccepted(crypto));
    parsers.put(V4EventType.GENERICSYSTEMEVENT, new V4EventParserGenericSystemEvent(crypto));
    this.unsupportedParser = new V4EventParserUnsupported(crypto);
  }

  /**
   * The social message of a parsed MessageML message, before encryption: its markdown text, the
   * PresentationML and the entity JSON, in the MessageML v2 format.
   */
  public ObjectNode createSocialMessage(MessageMLContext context, String threadId)
      throws JsonProcessingException, InvalidInputException, ProcessingException {
    // Each social message gets the same fixed fields. EncryptionHandler.handleEncrypt then
    // encrypts text, presentationML and entityJSON, and copies the rest unchanged.
    ObjectNode socialMessage = new ObjectNode(JsonNodeFactory.instance);
    // name() of the constant, so the value is "SOCIALMESSAGE".
    socialMessage.put("version", KnownMessageType.SOCIALMESSAGE.name());
    socialMessage.put("sendingApp", "lc");
    // A null threadId is stored as a JSON null, not left out.
    socialMessage.put("threadId", threadId);
    socialMessage.put("clientVersionInfo", VersionUtils.getAgentAndOsVersion());
    socialMessage.put("format", FORMAT_MESSAGEML_V2);
    socialMessage.put("text", context.getMarkdown());
    socialMessage.put("presentationML", context.getPresentationML());
    // Kept as a string because EncryptionHandler encrypts entityJSON through asText(). An object
    // node would give an empty string there and lose the entities.
    socialMessage.put("entityJSON", MAPPER.writeValueAsString(context.getEntityJson()));
    // Always present, even when empty. EncryptionHandler copies it unchanged.
    socialMessage.putArray("attachments");
    return socialMessage;
  }

  /**
   * As {@link #createSocialMessage}, sent on behalf of the original author at the original time
   * and flagged as imported.
   */
  public ObjectNode createImportedSocialMessage(V4ImportedMessage message, MessageMLContext context,
      String threadId) throws JsonProcessingException, InvalidInputException, ProcessingException {
    // Inherits every base field, including version and format; the fields below are added on top.
    ObjectNode socialMessage = createSocialMessage(context, threadId);
    // "from" holds only the id of the intended author.
    socialMessage.putObject("from").put("id", message.getIntendedMessageFromUserId());
    socialMessage.put("originatingSystemId", message.getOriginatingSystemId());
    // The intended timestamp is used, not the time of sending.
    socialMessage.put("ingestionDate", message.getIntendedMessageTimestamp());
    socialMessage.put("isImported", true);
    // Added only when present, so a missing id leaves the field out instead of storing null.
    if (message.getOriginalMessageId() != null) {
      socialMessage.put("originalMessageId", message.getOriginalMessageId());
    }
    return socialMessage;
  }

  /**
   * Decrypts and parses a datafeed message into its V4 event, or null when the message is of no
   * V4 event type.
   */
  public V4Event getEventFromEncryptedMessage(SbeSession session, JsonNode encryptedMessage) {
    // Null when the message matches no V4 event type.
    V4EventType eventType = V4EventTypeToDf2Mapping.getEventTypeForMessage(encryptedMessage);
    // A null type selects unsupportedParser; any other type is looked up in the map.
    V4EventParser parser = eventType == null ? unsupportedParser : parsers.get(eventType);
    // The session goes to the parser unchanged, and whatever the parser returns is the result.
    return parser.parse(encryptedMessage, session);
  }
}
