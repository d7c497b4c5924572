/*
 * Turns raw datafeed JSON nodes into V4 API model objects: events through `parse`, and messages
 * through `decryptAndBuildMessage` and `buildMessage`. `parse` delegates to a subclass's
 * `doParse`. It turns any failure, except an UNAUTHORIZED `SymphonySwaggerException`, into an
 * event that carries only a diagnostic and, when known, a type. Message building decrypts through
 * the `CryptoService` first. If decryption fails it returns a "Could not decrypt" placeholder; if
 * parsing fails it returns a stub with only ids, stream id and timestamp. The remaining helpers
 * read users, streams, attachments and base events from fixed JSON paths, and all of them share
 * one `JsonMessageFieldParser`.
 */
package com.torrotra.agent.datafeed.event.parser;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.torrotra.agent.api.exceptions.SymphonySwaggerException;
import com.torrotra.agent.api.model.V4AttachmentInfo;
import com.torrotra.agent.api.model.V4Event;
import com.torrotra.agent.api.model.V4Initiator;
import com.torrotra.agent.api.model.V4Message;
import com.torrotra.agent.api.model.V4Stream;
import com.torrotra.agent.api.model.V4ThumbnailInfo;
import com.torrotra.agent.api.model.V4User;
import com.torrotra.agent.crypto.CryptoService;
import com.torrotra.agent.datafeed.event.JsonMessageFieldParser;
import com.torrotra.agent.datafeed.event.V4EventTypeToDf2Mapping;
import com.torrotra.agent.datafeed.event.type.V4EventType;
import com.torrotra.agent.datafeed.event.type.V4MessageFormat;
import com.torrotra.agent.datafeed.event.type.V4StreamType;
import com.torrotra.agent.message.messageml.provider.MessageMLDataProvider;
import com.torrotra.agent.user.session.SbeSession;
import com.torrotra.agent.util.EncodingHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import javax.annotation.Nullable;

import org.apache.commons.lang3.time.StopWatch;
import org.finos.symphony.messageml.messagemlutils.MessageMLContext;
import org.finos.symphony.messageml.messagemlutils.exceptions.InvalidInputException;
import org.finos.symphony.messageml.messagemlutils.util.IDataProvider;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;

public class V4EventParser {

  private static final Logger LOG = LoggerFactory.getLogger(V4EventParser.class);

  public static final String FILE_KEY_ENCRYPTED_ATTACHMENTS = "fileKeyEncryptedAttachments";

  private static final String PATH_ATTRIBUTES = "attributes";
  public static final String FROM = "from";
  public static final String NAME = "name";
  public static final String CROSS_POD_ROOM = "crossPodRoom";
  public static final String CROSS_POD = "crossPod";
  public static final String THREAD_ID = "threadId";
  public static final String STREAM_ID = "streamId";
  public static final String ATTACHMENTS = "attachments";
  public static final String IMAGES = "images";
  public static final String POD_DISTRIBUTION = "podDistribution";
  public static final String CHAT_TYPE = "chatType";
  public static final String DIST = "dist";
  public static final String REQUESTING_USER = "requestingUser";
  public static final String AFFECTED_USERS = "affectedUsers";
  public static final String MAESTRO_OBJECT = "maestroObject";
  public static final String PAYLOAD = "payload";
  public static final String CARGO = "cargo";
  /**
   * Shared by every builder here and in subclasses; `buildUnparsedMessage` uses a fresh instance
   * instead.
   */
  final JsonMessageFieldParser jsonMessageFieldParser = new JsonMessageFieldParser();
  /**
   * Used only by `decryptAndBuildMessage`; event parsing itself never decrypts.
   */
  protected CryptoService crypto;

  /**
   * Constructs a new {@link V4EventParser} with the specified {@link CryptoService}.
   *
   * @param crypto a reference to an implementation of a {@link CryptoService}
   */
  public V4EventParser(CryptoService crypto) {
    this.crypto = crypto;
  }

  /**
   * Builds an instance of a {@link V4Event} type by extracting field values from a JSON node.
   *
   * @param message the message to be parsed
   * @param session the user session under which the action will be performed
   * @return an instance of a {@link V4Event}
   */
  public V4Event parse(JsonNode message, SbeSession session) {
    try {
      return doParse(message, session);
    } catch (SymphonySwaggerException e) {
      // UNAUTHORIZED is rethrown so it reaches the caller instead of being folded into an error
      // event; every other status, and every other exception, yields a diagnostic event.
      if (e.getResponseStatus().equals(HttpStatus.UNAUTHORIZED)) {
        throw e;
      }
      return buildErrorEvent(message, e);
    } catch (Exception e) {
      return buildErrorEvent(message, e);
    }
  }

  /**
   * The event type comes from the raw message, not from the parser. If no type is mapped, the text
   * reads "Unable to process a null event due to '...'" and the type field stays unset.
   */
  private V4Event buildErrorEvent(JsonNode message, Exception e) {
    V4Event errorEvent = new V4Event();
    V4EventType eventType = V4EventTypeToDf2Mapping.getEventTypeForMessage(message);
    String error = String.format("Unable to process a %s event due to '%s'", eventType, e.getMessage());
    errorEvent.setDiagnostic(error);
    if (eventType != null) {
      errorEvent.setType(eventType.toString());
    }
    LOG.error(error, e);
    return errorEvent;
  }

  /**
   * Base behaviour always throws, and `parse` catches that too, so calling `parse` on a plain
   * `V4EventParser` returns an error event rather than failing.
   */
  V4Event doParse(JsonNode message, SbeSession session) {
    throw new UnsupportedOperationException(
        "This method is not intended to be used directly. Please override it in a subclass.");
  }

  /**
   * Decrypts a JSON node and builds an instance of a {@link V4Message} type by extracting field values from it.
   *
   * @param encryptedMessage the encrypted message to be parsed
   * @param session the user session under which the action will be performed
   * @return an instance of a {@link V4Message}
   */
  public V4Message decryptAndBuildMessage(JsonNode encryptedMessage, SbeSession session) {
    // Passes false, so a shared ("share.message") message is never built through this overload.
    return decryptAndBuildMessage(encryptedMessage, session, false);
  }

  /**
   * Decrypts a JSON node and builds an instance of a {@link V4Message} type by extracting field values from it.
   *
   * @param encryptedMessage the encrypted message to be parsed
   * @param session the user session under which the action will be performed
   * @param shouldIncludeOriginalMessageIfPresent flag to include original message if present
   * @return an instance of a {@link V4Message}
   */
  public V4Message decryptAndBuildMessage(JsonNode encryptedMessage, SbeSession session,
      Boolean shouldIncludeOriginalMessageIfPresent) {
    // Timing spans decryption, parsing and shared-message parsing; the early returns on decryption
    // failure skip the timing log entirely.
    StopWatch stopWatch = StopWatch.createStarted();
    JsonNode decryptedMessage;
    try {
      LOG.debug("Start decrypting message with id {}", encryptedMessage.get("messageId"));
      decryptedMessage = crypto.decryptMessage(session, encryptedMessage);
    } catch (SymphonySwaggerException e) {
      if (e.getResponseStatus().equals(HttpStatus.UNAUTHORIZED)) {
        throw e;
      }
      return buildUndecryptedMessage(encryptedMessage, e);
    } catch (Exception e) {
      return buildUndecryptedMessage(encryptedMessage, e);
    }
    V4Message result;

    try {
      // Each build gets its own `MessageMLDataProvider` bound to the session.
      result = buildMessage(new MessageMLDataProvider(session), decryptedMessage);
    } catch (Exception e) {
      // The stub always has a stream set, so reading its stream id for the diagnostic cannot hit a
      // null stream.
      result = buildUnparsedMessage(decryptedMessage);
      result.setDiagnostic(
          "Unable to process message with ID " + result.getMessageId() + " in stream " + result
              .getStream().getStreamId() + " due to: " + e.getMessage());
      LOG.error("Failed to parse message {} in stream {}",
          new Object[] {result.getMessageId(), result.getStream().getStreamId(), e});
    }

    // `path()` yields a missing node instead of null, so this chain is safe when "share" is
    // absent.
    JsonNode sharedMessage = decryptedMessage.path("share").path("message");
    // The flag is unboxed here, so it must not be null.
    if (shouldIncludeOriginalMessageIfPresent && !sharedMessage.isMissingNode()) {
      try {
        // The shared message is parsed as a full message with its own "from" user. A failure here
        // only replaces `sharedMessage` with a stub; the outer result is kept.
        result.setSharedMessage(buildMessage(new MessageMLDataProvider(session), sharedMessage));
      } catch (Exception e) {
        result.setSharedMessage(buildUnparsedMessage(sharedMessage));
        result.getSharedMessage().setDiagnostic("Unable to process message with ID " + result.getSharedMessage()
            .getMessageId() + " in stream " + result.getSharedMessage().getStream().getStreamId() + " due to: " + e
            .getMessage());
        LOG.error("Failed to parse message {} in stream {}",
            new Object[] {result.getSharedMessage().getMessageId(), result.getSharedMessage().getStream().getStreamId(),
                e});
      }
    }
    logDecryptionTime(encryptedMessage, stopWatch);
    return result;
  }

  private V4Message buildUndecryptedMessage(JsonNode encryptedMessage, Exception e) {
    V4Message result;
    result = buildUndecryptedMessage(encryptedMessage);
    result.setDiagnostic("Could not decrypt message due to: " + e.getMessage());
    LOG.error("Failed to decrypt message with ID {} in thread {}",
        new Object[] {result.getMessageId(), result.getStream().getStreamId(), e});
    return result;
  }

  /**
   * The watch is stopped here, at the end of a successful build.
   */
  private void logDecryptionTime(JsonNode encryptedMessage, StopWatch stopWatch) {
    stopWatch.stop();
    long time = stopWatch.getTime(TimeUnit.MILLISECONDS);
    // Runs under one millisecond truncate to 0 and are not logged.
    if (time > 0) {
      LOG.debug("Message with id {} decrypted in {} ms", encryptedMessage.get("messageId"), time);
    }
  }

  /**
   * The sender comes from the "from" node and the text is rendered as PresentationML.
   */
  public V4Message buildMessage(IDataProvider dataProvider, JsonNode message)
      throws InvalidInputException, JsonProcessingException, IllegalStateException {

    V4User user = buildV4User(message.path(FROM));
    return buildMessage(dataProvider, message, user, V4MessageFormat.PRESENTATION_ML);
  }

  /**
   * Same as `buildMessage` except the text is rendered as Markdown.
   */
  public V4Message buildMessageInMarkdown(IDataProvider dataProvider, JsonNode message)
      throws InvalidInputException, JsonProcessingException {

    V4User user = buildV4User(message.path(FROM));
    return buildMessage(dataProvider, message, user, V4MessageFormat.MARKDOWN);
  }

  /**
   * The initiator comes from a caller-chosen node, such as "requestingUser" in connection events.
   * The event id is the message's trace id.
   */
  V4Event buildBaseEvent(JsonNode message, V4EventType eventType, JsonNode initiatorNode) {
    V4Event event = new V4Event();
    event.setInitiator(buildV4Initiator(initiatorNode));
    event.setType(eventType.toString());
    event.setTimestamp(jsonMessageFieldParser.parseIngestionDate(message));
    event.setId(jsonMessageFieldParser.parseTraceId(message));
    event.setMessageId(jsonMessageFieldParser.parseMessageId(message));
    return event;
  }

  V4User buildV4User(JsonNode userNode) {
    V4User user = new V4User();
    user.setEmail(jsonMessageFieldParser.parseUserEmail(userNode));
    user.setFirstName(jsonMessageFieldParser.parseUserFirstName(userNode));
    user.setLastName(jsonMessageFieldParser.parseUserLastName(userNode));
    user.setUserId(jsonMessageFieldParser.parseUserId(userNode));
    user.setUsername(jsonMessageFieldParser.parseUserUsername(userNode));
    user.setDisplayName(jsonMessageFieldParser.parseDisplayName(userNode));
    return user;
  }

  /**
   * One `MessageMLContext` per message is shared by text and data parsing. The stream and
   * `externalRecipients` both derive from "podDistribution". Attachments are null when the message
   * has none.
   */
  V4Message buildMessage(IDataProvider dataProvider, JsonNode message, V4User messageUser,
      V4MessageFormat messageFormat) throws InvalidInputException, JsonProcessingException, IllegalStateException {

    MessageMLContext context = new MessageMLContext(dataProvider);
    V4Message v4message = new V4Message();
    v4message.setMessage(parseMessageText(message, context, messageFormat));
    v4message.setData(jsonMessageFieldParser.parseMessageData(context, message));
    v4message.setMessageId(jsonMessageFieldParser.parseMessageId(message));
    v4message.setTimestamp(jsonMessageFieldParser.parseIngestionDate(message));
    v4message.setUserAgent(jsonMessageFieldParser.parseClientVersionInfo(message));
    v4message.setOriginalFormat(jsonMessageFieldParser.parseFormat(message));
    v4message.setUser(messageUser);
    v4message.setStream(buildV4Stream(message));
    v4message.setAttachments(buildV4Attachments(message));
    v4message.setExternalRecipients(isStreamExternal(message));
    v4message.setDisclaimer(jsonMessageFieldParser.parseDisclaimer(message));
    v4message.setSid(jsonMessageFieldParser.parseSid(message));
    v4message.setParentMessageId(jsonMessageFieldParser.parseParentMessageId(message));
    v4message.setReplacedBy(jsonMessageFieldParser.parseReplacedBy(message));
    v4message.setReplacing(jsonMessageFieldParser.parseReplacing(message));
    v4message.setInitialTimestamp(jsonMessageFieldParser.parseInitialIngestionDate(message));
    v4message.setInitialMessageId(jsonMessageFieldParser.parseInitialMessageId(message));
    v4message.setSilent(jsonMessageFieldParser.parseSilent(message));
    return v4message;
  }

  /**
   * Any format other than `PRESENTATION_ML` falls through to Markdown.
   */
  private String parseMessageText(JsonNode message, MessageMLContext context,
      V4MessageFormat v4MessageFormat) throws InvalidInputException {
    return v4MessageFormat == V4MessageFormat.PRESENTATION_ML
        ? jsonMessageFieldParser.parseMessageText(context, message)
        : jsonMessageFieldParser.parseMessageTextToMarkdown(context, message);
  }

  V4Message buildUndecryptedMessage(JsonNode message) {
    V4User user = buildV4User(message.path(FROM));
    return buildUndecryptedMessage(message, user);
  }

  /**
   * The text and data get a fixed placeholder; attachments, sid, reply and replacement fields stay
   * unset because the content was never readable.
   */
  V4Message buildUndecryptedMessage(JsonNode message, V4User messageUser) {
    V4Message v4message = new V4Message();
    v4message.setMessage("Could not decrypt");
    v4message.setData("Could not decrypt");
    v4message.setMessageId(jsonMessageFieldParser.parseMessageId(message));
    v4message.setParentMessageId(jsonMessageFieldParser.parseParentMessageId(message));
    v4message.setTimestamp(jsonMessageFieldParser.parseIngestionDate(message));
    v4message.setUserAgent(jsonMessageFieldParser.parseClientVersionInfo(message));
    v4message.setOriginalFormat(jsonMessageFieldParser.parseFormat(message));
    v4message.setUser(messageUser);
    v4message.setStream(buildV4Stream(message));
    v4message.setExternalRecipients(isStreamExternal(message));
    v4message.setDisclaimer(jsonMessageFieldParser.parseDisclaimer(message));
    return v4message;
  }

  /**
   * Keeps only id, parent id, stream id and timestamp. User, text and the remaining stream fields
   * stay null.
   */
  V4Message buildUnparsedMessage(JsonNode message) {
    JsonMessageFieldParser rawParser = new JsonMessageFieldParser();
    String messageId = rawParser.parseMessageId(message);
    String parentMessageId = rawParser.parseParentMessageId(message);
    String messageStreamId = rawParser.parseStreamId(message);
    Long timestamp = rawParser.parseIngestionDate(message);
    V4Stream v4Stream = new V4Stream();
    v4Stream.setStreamId(messageStreamId);
    V4Message v4Message = new V4Message();
    v4Message.setMessageId(messageId);
    v4Message.setParentMessageId(parentMessageId);
    v4Message.setStream(v4Stream);
    v4Message.setTimestamp(timestamp);
    return v4Message;
  }

  /**
   * The stream type is always ROOM. `crossPod` mirrors `external`, which stays null if the node
   * has neither cross-pod key. Tenant ids come from the outer message, not the maestro node.
   */
  V4Stream buildStreamInfoFromMaestroNode(JsonNode message, JsonNode maestroNode) {
    V4Stream stream = new V4Stream();
    stream.setStreamType(V4StreamType.ROOM.toString());
    stream.setRoomName(maestroNode.path(NAME).asText());
    stream.setStreamId(getThreadId(maestroNode));
    stream.setExternal(getExternal(maestroNode));
    stream.setCrossPod(stream.isExternal());
    stream.setRecipientTenantIds(getRecipientTenantIds(message));
    stream.setMembers(null);
    return stream;
  }

  private Boolean getExternal(JsonNode maestroNode) {
    Boolean external = null;
    // "crossPodRoom" wins when both keys are present.
    if (maestroNode.has(CROSS_POD_ROOM)) {
      external = maestroNode.path(CROSS_POD_ROOM).asBoolean();
    } else if (maestroNode.has(CROSS_POD)) {
      external = maestroNode.path(CROSS_POD).asBoolean();
    }
    return external;
  }

  private String getThreadId(JsonNode maestroNode) {
    // Falls back to "streamId" and finally to an empty string before the URL-safe base64
    // conversion.
    String threadId = "";
    if (maestroNode.has(THREAD_ID)) {
      threadId = maestroNode.path(THREAD_ID).asText();
    } else if (maestroNode.has(STREAM_ID)) {
        threadId = maestroNode.path(STREAM_ID).asText();
    }
    return EncodingHelper.toUrlSafeBase64(threadId);
  }

  /**
   * For an array, only the first user is returned. An empty array makes `next()` throw
   * `NoSuchElementException`, which `parse` turns into an error event.
   */
  V4User determineAffectedUsers(JsonNode userNode) {
    return userNode.isArray()
        ? buildV4User(userNode.elements().next())
        : buildV4User(userNode);

  }

  public List<V4User> getListOfAffectedUsers(JsonNode userNode) {
    List<V4User> affectedUsers = new ArrayList<>();
    // `forEach` on an object node walks its field values; a missing node gives an empty list.
    userNode.forEach(user -> affectedUsers.add(buildV4User(user)));
    return affectedUsers;
  }

  /**
   * Plain attachments are added before file-key-encrypted ones, so the first copy of an id wins.
   * For example, [A,B] plus [B,C] gives [A,B,C] with B taken from "attachments". Entries with a
   * null id are dropped, and an empty result becomes null.
   */
  private List<V4AttachmentInfo> buildV4Attachments(JsonNode message) {

    List<V4AttachmentInfo> attachmentsNodeData = buildV4AttachmentsContent(message.path(ATTACHMENTS));
    List<V4AttachmentInfo> fileKeyEncryptedAttachments =
        buildV4AttachmentsContent(message.path(FILE_KEY_ENCRYPTED_ATTACHMENTS));

    List<V4AttachmentInfo> allAttachments = new ArrayList<>();
    Set<String> uniqueAttachmentsIds = new HashSet<>();

    appendUniqueAttachments(allAttachments, uniqueAttachmentsIds, attachmentsNodeData);
    appendUniqueAttachments(allAttachments, uniqueAttachmentsIds, fileKeyEncryptedAttachments);

    if (allAttachments.isEmpty()) {
      return null;
    }

    return allAttachments;
  }

  public List<V4AttachmentInfo> buildV4AttachmentsContent(JsonNode attachmentsJson) {
    // Null, non-array and empty input all give null rather than an empty list.
    if (attachmentsJson == null || !attachmentsJson.isArray() || attachmentsJson.isEmpty()) {
      return null;
    } else {
      List<V4AttachmentInfo> attachments = new ArrayList<>(attachmentsJson.size());
      for (JsonNode attachmentJson : attachmentsJson) {
        V4AttachmentInfo attachmentInfo = new V4AttachmentInfo();
        attachmentInfo.setName(jsonMessageFieldParser.parseAttachmentName(attachmentJson));
        attachmentInfo.setId(jsonMessageFieldParser.parseAttachmentId(attachmentJson));
        attachmentInfo.setSize(jsonMessageFieldParser.parseAttachmentSize(attachmentJson));
        JsonNode imagesNode = attachmentJson.path(IMAGES);
        // Always non-null, even when the attachment has no "images" node.
        List<V4ThumbnailInfo> images = new ArrayList<>();
        for (Map.Entry<String, String> image : jsonMessageFieldParser.parseImages(imagesNode).entrySet()) {
          V4ThumbnailInfo imageInfo = new V4ThumbnailInfo();
          // Each map entry becomes a thumbnail: the key is its dimension and the value its id.
          imageInfo.setDimension(image.getKey());
          imageInfo.setId(image.getValue());
          images.add(imageInfo);
        }
        attachmentInfo.setImages(images);
        attachments.add(attachmentInfo);
      }
      return attachments;
    }
  }

  private V4Stream buildV4Stream(JsonNode message) {
    V4Stream stream = new V4Stream();
    stream.setStreamId(jsonMessageFieldParser.parseStreamId(message));
    // The stream type depends on "chatType"; `external` and `crossPod` are both computed from
    // "podDistribution".
    stream.setStreamType(determineStreamType(message));
    stream.setExternal(isStreamExternal(message));
    stream.setCrossPod(isStreamExternal(message));
    stream.setRecipientTenantIds(getRecipientTenantIds(message));
    stream.setMembers(null);
    return stream;
  }

  @Nullable
  Boolean isStreamExternal(JsonNode message) {
    // Null means the message carries no pod distribution, so externality is unknown.
    if (message.path(POD_DISTRIBUTION).isMissingNode()) {
      return null;
    }
    // More than one pod means external: [1] gives false, [1,2] gives true.
    return message.path(POD_DISTRIBUTION).size() > 1;
  }

  @Nullable
  List<Integer> getRecipientTenantIds(JsonNode message) {
    JsonNode podDistributionNode = message.path(POD_DISTRIBUTION);
    if (podDistributionNode.isMissingNode()) {
      return null;
    }
    // Each entry goes through `asInt`, so a non-numeric entry becomes 0; for example [101,"x"]
    // gives [101,0].
    return StreamSupport.stream(podDistributionNode.spliterator(), false)
        .map(JsonNode::asInt)
        .collect(Collectors.toList());
  }

  private String determineStreamType(JsonNode message) {
    // A missing "chatType" reads as an empty string and ends in the null branch.
    String chatType = message.path(CHAT_TYPE).asText();

    // Matching ignores case; any unrecognised chat type gives a null stream type.
    if ("INSTANT_CHAT".equalsIgnoreCase(chatType)) {
      return determineIMType(message);
    } else if ("CHATROOM".equalsIgnoreCase(chatType)) {
      return V4StreamType.ROOM.toString();
    } else if ("POST".equalsIgnoreCase(chatType)) {
      return V4StreamType.POST.toString();
    } else {
      return null;
    }
  }

  private String determineIMType(JsonNode message) {
    // More than two entries in "attributes.dist" means a multi-party IM: 3 gives MIM, 2 gives IM,
    // and a missing path counts as 0.
    if (message.path(PATH_ATTRIBUTES).path(DIST).size() > 2) {
      return V4StreamType.MIM.toString();
    } else {
      return V4StreamType.IM.toString();
    }
  }

  private V4Initiator buildV4Initiator(JsonNode initiatorNode) {
    V4Initiator initiator = new V4Initiator();
    initiator.setUser(buildV4User(initiatorNode));
    return initiator;
  }

  /**
   * Mutates both the list and the id set. The set is reused across calls, so duplicates are
   * removed across lists, not just within one.
   */
  private void appendUniqueAttachments(List<V4AttachmentInfo> uniqueAttachments,
      Set<String> uniqueAttachmentsIds,
      List<V4AttachmentInfo> attachmentsToAdd) {

    if (attachmentsToAdd == null) {
      return;
    }

    for (V4AttachmentInfo attachmentToAdd : attachmentsToAdd) {
      String attachmentId = attachmentToAdd.getId();
      if (attachmentId != null && !uniqueAttachmentsIds.contains(attachmentToAdd.getId())) {
        uniqueAttachments.add(attachmentToAdd);
        uniqueAttachmentsIds.add(attachmentId);
      }
    }
  }
}
