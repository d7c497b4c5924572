/*
 * Reads individual fields out of Jackson JSON nodes (chat messages, room event payloads,
 * attachments and user records) and converts them to Java strings, numbers, booleans and maps.
 * Readers built on get(...) require their field to be present, while those built on path(...) fall
 * back to a default such as 0, "" or null when it is absent. The message-text methods drive a
 * MessageMLContext in a fixed order: parse the markdown with its entities and media into the
 * context, optionally append a chime element, then read PresentationML or markdown back out of it.
 * If the markdown parse throws IllegalArgumentException, the text is retried once after
 * un-italicising lines that hold tables. The instance keeps no state between calls; only the
 * static mapper, regex and logger are shared, and the caller's context carries parse results from
 * one call to the next.
 */
package com.torrotra.agent.datafeed.event;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.torrotra.agent.util.EncodingHelper;
import com.torrotra.agent.util.JsonNodeUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import org.apache.commons.lang3.StringUtils;
import org.finos.symphony.messageml.messagemlutils.MessageMLContext;
import org.finos.symphony.messageml.messagemlutils.elements.Chime;
import org.finos.symphony.messageml.messagemlutils.elements.FormatEnum;
import org.finos.symphony.messageml.messagemlutils.elements.MessageML;
import org.finos.symphony.messageml.messagemlutils.exceptions.InvalidInputException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Parser for retrieving and interpreting common data payload elements of a message received by the agent
 */
public class JsonMessageFieldParser {

  private static final Logger LOG = LoggerFactory.getLogger(JsonMessageFieldParser.class);

  private static final ObjectMapper MAPPER = new ObjectMapper();

  private static final String KEY_MESSAGE_ID = "messageId";
  private static final String KEY_PARENT_MESSAGE_ID = "parentMessageId";
  private static final String KEY_NAME = "name";
  private static final String KEY_DESCRIPTION = "description";
  private static final String KEY_CREATOR = "creator";
  private static final String KEY_READ_ONLY = "readOnly";
  private static final String KEY_DISCOVERABLE = "discoverable";
  private static final String KEY_IS_ROOM_PUBLIC = "isRoomPublic";
  private static final String KEY_MEMBERS_CAN_INVITE = "memberAddUserEnabled";
  private static final String KEY_COPY_PROTECTED = "copyDisabled";
  private static final String KEY_CREATION_DATE = "creationDate";
  private static final String KEY_KEYWORDS = "keywords";
  private static final String KEY_IS_REMEDIATION = "isRemediation";
  private static final String KEY_AFFECTED_USER_ID = "affectedUserId";
  private static final String KEY_IS_OWNER = "isOwner";
  private static final String KEY_INITIATOR_USER_ID = "initiatorUserId";
  private static final String KEY_OLD_NAME = "oldName";
  private static final String KEY_NEW_NAME = "newName";
  private static final String KEY_OLD_DESCRIPTION = "oldDescription";
  private static final String KEY_NEW_DESCRIPTION = "newDescription";
  private static final String KEYWORD_DELIMITER = "!";

  private static final String FORMAT_MESSAGEMLV2 = "com.torrotra.messageml.v2";

  /**
   * Matches a whole line that starts and ends with an underscore, for example "_see table_". It
   * needs at least two characters, so a line holding a single "_" is left alone.
   */
  private static final Pattern EMPHASIS = Pattern.compile("^_.*_$");

  /**
   * Like every reader here that uses get(...), this requires the field to exist: get returns null
   * for an absent key, so the chained call would throw NullPointerException. asLong turns a
   * numeric string such as "42" into 42 and other text into 0.
   */
  long parseCreatedByUserId(JsonNode cargo) {
    return cargo.get(KEY_CREATOR).asLong();
  }


  public String parseRoomDescription(JsonNode cargo) {
    return cargo.get(KEY_DESCRIPTION).asText();
  }


  /**
   * Each array entry is a "key!value" string. Null is returned when the field is missing or is not
   * an array, and an empty map when the array has no usable entries.
   */
  public Map<String, String> parseRoomKeywords(JsonNode cargo) {
    JsonNode node = cargo.get(KEY_KEYWORDS);
    if (node != null && node.isArray()) {
      Map<String, String> values = new HashMap<>();
      for (JsonNode child : node) {
        // The delimiter is used as a regex, but "!" is literal. "region!EMEA" gives
        // {"region","EMEA"} and is kept. "a!b!c" gives three parts and "a!" gives one part,
        // because split drops trailing empty strings, so both are skipped. "!b" yields a blank key
        // and is skipped. A repeated key keeps the last value.
        String[] kwEntry = child.asText().split(KEYWORD_DELIMITER);
        if (kwEntry.length == 2
            && !StringUtils.isBlank(kwEntry[0])
            && !StringUtils.isBlank(kwEntry[1])) {
          values.put(kwEntry[0], kwEntry[1]);
        }
      }
      return values;
    }
    return null;
  }


  public String parseRoomName(JsonNode cargo) {
    return cargo.get(KEY_NAME).asText();
  }

  public Long parseCreationDate(JsonNode cargo) {
    return JsonNodeUtil.getLongNodeOrNull(cargo, KEY_CREATION_DATE);
  }

  public String parseMessageId(JsonNode message) {
    JsonNode messageId = message.get(KEY_MESSAGE_ID);
    // An absent field yields null here, without the encoding helper ever being called.
    if (messageId != null) {
      return EncodingHelper.toUrlSafeBase64(messageId.asText());
    } else {
      return null;
    }
  }

  public String parseParentMessageId(JsonNode message) {
    // Unlike parseMessageId, an absent field is not checked; asText(null) passes null straight to
    // the encoding helper.
    return EncodingHelper.toUrlSafeBase64(message.path(KEY_PARENT_MESSAGE_ID).asText(null));
  }

  /**
   * <p>
   *   For a sharing message the shared message's ID will be returned
   * </p>
   */
  public String parseSharedMessageId(JsonNode message) {
    // path never returns null. If "share" or "message" is missing, the chain stays a missing node
    // and asText(null) returns null. The id is returned as stored, without the URL-safe conversion
    // that parseMessageId applies.
    JsonNode sharedMessageNode = message.path("share").path("message");
    return sharedMessageNode.path(KEY_MESSAGE_ID).asText(null);
  }

  public String parseStreamId(JsonNode message) {
    JsonNode threadId = message.get("threadId");
    if (threadId != null) {
      return EncodingHelper.toUrlSafeBase64(threadId.asText());
    } else {
      return null;
    }
  }

  /**
   * <p>
   *   For a sharing message the shared message's stream ID will be returned
   * </p>
   */
  public String parseSharedMessageStreamId(JsonNode message) {
    JsonNode sharedMessageNode = message.path("share").path("message");
    return sharedMessageNode.path("threadId").asText(null);
  }

  public Boolean parseReadOnly(JsonNode cargo) {
    return JsonNodeUtil.getBoolNodeOrNull(cargo, KEY_READ_ONLY);
  }


  /**
   * Unlike the neighbouring flags, which go through JsonNodeUtil, this requires the field and
   * returns its asBoolean conversion.
   */
  public Boolean parseDiscoverable(JsonNode cargo) {
    return cargo.get(KEY_DISCOVERABLE).asBoolean();
  }

  public Boolean parseIsPublic(JsonNode cargo) {
    return JsonNodeUtil.getBoolNodeOrNull(cargo, KEY_IS_ROOM_PUBLIC);
  }

  public Boolean parseMembersCanInvite(JsonNode cargo) {
    return JsonNodeUtil.getBoolNodeOrNull(cargo, KEY_MEMBERS_CAN_INVITE);
  }

  public Boolean parseCopyProtected(JsonNode cargo) {
    return JsonNodeUtil.getBoolNodeOrNull(cargo, KEY_COPY_PROTECTED);
  }

  /**
   * Deactivation, reactivation, removal, addition and the generic initiator reader all read the
   * same initiatorUserId field through getInitiatorId.
   */
  Long parseDeactivatedByUserId(JsonNode cargo) {
    return getInitiatorId(cargo);
  }

  /**
   * Helper method to get the userId of the initiator
   *
   * @param cargo the node to extract from
   * @return the userId of the user who initiated the action
   */
  private Long getInitiatorId(JsonNode cargo) {
    return cargo.get(KEY_INITIATOR_USER_ID).asLong();
  }

  Long parseReactivatedByUserId(JsonNode cargo) {
    return getInitiatorId(cargo);
  }

  String parseOldRoomName(JsonNode cargo) {
    return cargo.get(KEY_OLD_NAME).asText();
  }

  String parseNewRoomName(JsonNode cargo) {
    return cargo.get(KEY_NEW_NAME).asText();
  }

  String parseOldRoomDescription(JsonNode cargo) {
    return cargo.get(KEY_OLD_DESCRIPTION).asText();
  }

  String parseNewRoomDescription(JsonNode cargo) {
    return cargo.get(KEY_NEW_DESCRIPTION).asText();
  }

  Long parseRemovedByUserId(JsonNode cargo) {
    return getInitiatorId(cargo);
  }

  Long parseMemberLeftUserId(JsonNode cargo) {
    // The leave, add and member-changed readers all take the affected user from the same
    // affectedUserId field.
    return cargo.get(KEY_AFFECTED_USER_ID).asLong();
  }

  Boolean parseInformationBarrierRemediation(JsonNode cargo) {
    return JsonNodeUtil.getBoolNodeOrNull(cargo, KEY_IS_REMEDIATION);
  }

  Long parseAddedByUserId(JsonNode cargo) {
    return getInitiatorId(cargo);
  }

  Long parseMemberAddedUserId(JsonNode cargo) {
    return cargo.get(KEY_AFFECTED_USER_ID).asLong();
  }

  Boolean parseIsOwner(JsonNode cargo) {
    return cargo.get(KEY_IS_OWNER).asBoolean();
  }

  Long parseInitiatorUserId(JsonNode cargo) {
    return getInitiatorId(cargo);
  }

  Long parseMemberChangedUserId(JsonNode cargo) {
    return cargo.get(KEY_AFFECTED_USER_ID).asLong();
  }

  public String parseAttachmentName(JsonNode attachmentJson) {
    return attachmentJson.get(KEY_NAME).asText();
  }

  public String parseAttachmentId(JsonNode attachmentJson) {
    return attachmentJson.get("fileId").asText();
  }

  public Long parseAttachmentSize(JsonNode attachmentJson) {
    return attachmentJson.get("sizeInBytes").asLong();
  }


  /**
   * @param message the message node holding the field 'ingestionDate'.
   * @return the ingestion date (i.e. message timestamp) as an epoch value, or 0 in case the field is missing.
   */
  public long parseIngestionDate(JsonNode message) {
    return message.path("ingestionDate").asLong(0);
  }

  /**
   * @param message the message node holding the field 'updatedDate'.
   * @return the updated date (i.e. last updated date) as an epoch value, or 0 in case the field is missing.
   */
  public long parseUpdatedDate(JsonNode message) {
    return message.path("updatedDate").asLong(0);
  }

  /**
   * Returns 0 when either "from" or its "id" is missing, so 0 stands for an unknown sender.
   */
  long parseFromUserId(JsonNode message) {
    JsonNode fromNode = message.get("from");
    if (fromNode != null) {
      JsonNode fromUid = fromNode.get("id");
      if (fromUid != null) {
        return fromUid.asLong();
      } else {
        return 0;
      }
    } else {
      return 0;
    }
  }

  String parseMessageText(JsonNode message) {
    return message.path("text").asText("");
  }

  /**
   * Extract and return the message text
   *
   * @param context decryption context
   * @param message {@link JsonNode} containing the message
   * @return the message text parsed into PresentationML
   * @throws InvalidInputException if the markdown input is invalid / unsupported and {@link MessageML} could not be
   * parsed.
   */
  public String parseMessageText(MessageMLContext context, JsonNode message)
      throws InvalidInputException, IllegalStateException {

    // Messages whose format equals FORMAT_MESSAGEMLV2 already carry rendered PresentationML. They
    // skip markdown parsing entirely and leave the context untouched.
    if (isMessageMLV2Message(message)) {
      return message.path("presentationML").asText("");
    }

    JsonNode entities = message.path("entities");
    JsonNode media = message.path("media");

    // This must run first: it loads the context, and both getMessageML and getPresentationML below
    // read what it produced.
    parseMarkdown(context, message, entities, media);

    // The chime is appended after parsing, so it is part of the PresentationML returned below.
    if (message.path("isChime").asBoolean(false)) {
      MessageML messageML = context.getMessageML();
      Chime chime = new Chime(messageML, FormatEnum.PRESENTATIONML);
      messageML.addChild(chime);
    }

    return context.getPresentationML();
  }

  private void parseMarkdown(MessageMLContext context, JsonNode message, JsonNode entities, JsonNode media)
      throws InvalidInputException {
    String markdown = message.path("text").asText("");
    try {
      context.parseMarkdown(markdown, entities, media);
    } catch (IllegalArgumentException e) {
      StringBuilder patchedMarkdown = new StringBuilder(markdown);
      // A retry happens only when the workaround actually changed the text; otherwise the same
      // input would fail again.
      if (doReplyTableWorkAround(patchedMarkdown, media)) {
        // A failure on this second attempt is not caught here and propagates to the caller.
        context.parseMarkdown(patchedMarkdown.toString(), entities, media);
        LOG.info(String.format("Processing markdown of message: %s failed but successfully retried after patching it",
            message.path("messageId").asText("[unknown]")), e);
      } else {
        LOG.error(String.format("Processing markdown of message: %s failed, trying to patch it failed too",
            message.path("messageId").asText("[unknown]")), e);
        // The original exception is rethrown, so callers see the first parse error rather than a
        // wrapped one.
        throw e;
      }
    }
  }

  /**
   * <p>
   * Apply the reply table work around. For every table in the media node, the markdown line holding the table is
   * checked; if the whole line is wrapped in italic markers ('_'), those markers are replaced by spaces.
   * </p>
   *
   * <p>
   * Assumption: WORKS ONLY FOR FIXING ISSUES CAUSED BY ENTIRELY ITALIC TEXT
   * </p>
   *
   * @param markdown the markdown to patch in place
   * @param media the media node
   * @return whether the markdown was changed
   */
  private boolean doReplyTableWorkAround(StringBuilder markdown, JsonNode media) {
    boolean result = false;
    // If "content" is missing, elements() is empty, no tables are found, and the method returns
    // false.
    Iterable<JsonNode> iterable = () -> media.path("content").elements();
    // Only media entries of type "excel-rcp" count as tables. Each entry must have a "type" field,
    // or get(...) returns null and asText throws.
    List<JsonNode> tables = StreamSupport.stream(iterable.spliterator(), false)
        .filter(node -> node.get("type").asText().equals("excel-rcp"))
        .collect(Collectors.toList());

    Set<Integer> processedLines = new HashSet<>();
    for (JsonNode table : tables) {
      // The table index is a character offset into the markdown, and it is used to locate the line
      // that contains the table.
      int tableIndex = table.get("index").asInt();
      int startLineIndex = findStartLine(markdown, tableIndex);

      // the line has been processed already, this might happen if multiple tables belong in the same line
      if (processedLines.contains(startLineIndex)) {
        continue;
      }

      int endLineIndex = findEndLine(markdown, tableIndex);
      // For "hi\n_tbl_\nbye" with index 4, the start is 3 and the end is 7, so the line is
      // "_tbl_". It matches, and characters 3 and 7 become spaces, giving "hi\n tbl \nbye".
      String line = markdown.substring(startLineIndex, endLineIndex + 1);
      if (EMPHASIS.matcher(line).matches()) {
        // The underscores are overwritten with spaces rather than deleted, so the length of the
        // text is unchanged. That keeps the character offsets of the remaining tables valid.
        markdown.setCharAt(startLineIndex, ' ');
        markdown.setCharAt(endLineIndex, ' ');
        result = true;
      }

      processedLines.add(startLineIndex);
    }
    return result;
  }

  private static int findStartLine(StringBuilder markdown, int index) {
    // Searches only the text before the index. With no earlier newline the line starts at 0;
    // otherwise it starts just after that newline.
    int newLine = markdown.substring(0, index).lastIndexOf('\n');
    return newLine < 0 ? 0 : newLine + 1;
  }

  private static int findEndLine(StringBuilder markdown, int index) {
    // Searches from the index onward. Without a later newline the line ends at the last character;
    // otherwise it ends just before the newline.
    int newLine = markdown.indexOf("\n", index);
    return newLine < 0 ? markdown.length() - 1 : newLine - 1;
  }

  public String parseMessageTextToMarkdown(MessageMLContext context, JsonNode message)
      throws InvalidInputException {

    // Reads the encrypted entity and media fields instead of "entities" and "media", and has no
    // MessageML v2 short cut, so the markdown is always parsed.
    JsonNode entities = message.path("encryptedEntities");
    JsonNode media = message.path("encryptedMedia");

    parseMarkdown(context, message, entities, media);

    if (message.path("isChime").asBoolean(false)) {
      MessageML messageML = context.getMessageML();
      Chime chime = new Chime(messageML, FormatEnum.PRESENTATIONML);
      messageML.addChild(chime);
    }

    return context.getMarkdown();
  }

  /**
   * Extract and return the message data
   *
   * @param context     decryption context
   * @param message     {@link JsonNode} containing the message
   * @return the message data parsed as a compacted string
   */
  public String parseMessageData(MessageMLContext context, JsonNode message)
      throws JsonProcessingException, IllegalStateException {
    if (isMessageMLV2Message(message)) {
      return JsonNodeUtil.getStringNodeOrNull(message, "entityJSON");
    }

    // Serialises whatever entity JSON the context holds, so it reflects the last parse done on
    // this context, for example by parseMessageText.
    return MAPPER.writeValueAsString(context.getEntityJson());
  }

  private boolean isMessageMLV2Message(JsonNode message) {
    // Calling equals on the constant makes a missing "format" field simply return false.
    return FORMAT_MESSAGEMLV2.equals(JsonNodeUtil.getStringNodeOrNull(message, "format"));
  }

  Long parseTargetUserId(JsonNode cargo) {
    // This reader and the four that follow use path(...) with defaults, so a missing field gives 0
    // or "" instead of an exception.
    return cargo.path("targetUserId").asLong(0);
  }

  String parseStatus(JsonNode cargo) {
    return cargo.path("status").asText("");
  }

  Long parseFirstRequestedAt(JsonNode cargo) {
    return cargo.path("firstRequestedAt").asLong(0);
  }

  Long parseUpdatedAt(JsonNode cargo) {
    return cargo.path("updatedAt").asLong(0);
  }

  Integer parseRequestCounter(JsonNode cargo) {
    return cargo.path("requestCounter").asInt(0);
  }

  public long parseUserId(JsonNode userNode) {
    // A missing "id" gives 0L, the same fallback parseFromUserId uses.
    JsonNode fromUid = userNode.get("id");
    if (fromUid != null) {
      return fromUid.asLong();
    } else {
      return 0L;
    }
  }

  public String parseUserEmail(JsonNode userNode) {
    return JsonNodeUtil.getStringNodeOrNull(userNode, "emailAddress");
  }

  public String parseUserFirstName(JsonNode userNode) {
    return JsonNodeUtil.getStringNodeOrNull(userNode, "firstName");
  }

  public String parseUserLastName(JsonNode userNode) {
    return JsonNodeUtil.getStringNodeOrNull(userNode, "surname");
  }

  public String parseUserUsername(JsonNode userNode) {
    return JsonNodeUtil.getStringNodeOrNull(userNode, "username");
  }

  public String parseDisplayName(JsonNode userNode) {
    return JsonNodeUtil.getStringNodeOrNull(userNode, "prettyName");
  }

  public Map<String, String> parseImages(JsonNode imagesNode) {
    Map<String, String> result = new HashMap<>();
    // A missing node gives an empty map. Values that are not JSON strings are stored as null,
    // because textValue returns null for them.
    if (!imagesNode.isMissingNode()) {
      Iterator<String> keys = imagesNode.fieldNames();
      while (keys.hasNext()) {
        String key = keys.next();
        result.put(key, imagesNode.get(key).textValue());
      }
    }
    return result;
  }

  public String parseTraceId(JsonNode message) {
    // asText(null) on a missing node returns null, and the next four readers follow the same
    // pattern.
    return message.path("traceId").asText(null);
  }

  public String parseClientVersionInfo(JsonNode message) {
    return message.path("clientVersionInfo").asText(null);
  }

  public String parseFormat(JsonNode message) {
    return message.path("format").asText(null);
  }

  public String parseDisclaimer(JsonNode message) {
    return message.path("disclaimer").asText(null);
  }

  public String parseSid(JsonNode message) {
    return message.path("sid").asText(null);
  }

  public String parseReplacedBy(JsonNode message) {
    return EncodingHelper.toUrlSafeBase64(message.path("replacedBy").asText(null));
  }

  public String parseReplacing(JsonNode message) {
    return EncodingHelper.toUrlSafeBase64(message.path("replacing").asText(null));
  }

  public Long parseInitialIngestionDate(JsonNode message) {
    // Distinguishes absence (null) from presence. A present but non-numeric value gives 0.
    return message.has("initialIngestionDate") ? message.path("initialIngestionDate").asLong(0) : null;
  }

  public String parseInitialMessageId(JsonNode message) {
    return EncodingHelper.toUrlSafeBase64(message.path("initialMessageId").asText(null));
  }

  public Boolean parseSilent(JsonNode message) {
    // Returns null when "silent" is absent, so callers can tell an unset flag from an explicit
    // false.
    return message.has("silent") ? message.path("silent").asBoolean() : null;
  }

}
