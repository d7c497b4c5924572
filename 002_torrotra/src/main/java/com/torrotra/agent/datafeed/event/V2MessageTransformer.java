/*
 * Turns one datafeed JSON message into a legacy V2 API message, or into null when the message is
 * not a kind handled here or its kind is filtered out. Social messages are decrypted by the crypto
 * service, passed to the messaging service for conversion, then read into an ApiMessageV2. Maestro
 * messages are routed by their event name to a builder that reads the payload cargo. Every builder
 * receives the same header fields, which a small inner bean parses from the outer message through
 * the inherited field parser.
 */
package com.torrotra.agent.datafeed.event;

import com.fasterxml.jackson.databind.JsonNode;
import com.google.common.annotations.VisibleForTesting;
import com.torrotra.agent.api.exceptions.SymphonySwaggerException;
import com.torrotra.agent.api.model.legacy.ApiBaseMessageV2;
import com.torrotra.agent.api.model.legacy.ApiMessageV2;
import com.torrotra.agent.api.model.legacy.ConnectionRequestApiMessage;
import com.torrotra.agent.api.model.legacy.RoomCreatedApiMessageV2;
import com.torrotra.agent.api.model.legacy.RoomDeactivatedApiMessage;
import com.torrotra.agent.api.model.legacy.RoomMemberDemotedFromOwnerApiMessage;
import com.torrotra.agent.api.model.legacy.RoomMemberPromotedToOwnerApiMessage;
import com.torrotra.agent.api.model.legacy.RoomReactivatedApiMessage;
import com.torrotra.agent.api.model.legacy.RoomUpdatedApiMessageV2;
import com.torrotra.agent.api.model.legacy.UserJoinedRoomApiMessage;
import com.torrotra.agent.api.model.legacy.UserLeftRoomApiMessage;
import com.torrotra.agent.crypto.CryptoService;
import com.torrotra.agent.message.MessagingService;
import com.torrotra.agent.user.session.SbeSession;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Transforms datafeed JSON messages into the legacy V2 API message models.
 */
@Deprecated
public class V2MessageTransformer extends BaseMessageTransformer {

  private static final Logger LOG = LoggerFactory.getLogger(V2MessageTransformer.class);

  /**
   * Used only inside decryptAndParseApiMessage, on the decrypted node, before any of its fields
   * are read.
   */
  private final MessagingService messagingService;
  private final CryptoService cryptoService;

  public V2MessageTransformer(final MessagingService messagingService, final CryptoService cryptoService) {
    this.messagingService = messagingService;
    this.cryptoService = cryptoService;
  }

  /**
   * Builds the V2 API message for the given JSON message, restricted to the given message types
   * (all known message types when none are given).
   */
  @Deprecated
  public ApiBaseMessageV2 getApiBaseMessageFromEncryptedMessage(final SbeSession session,
      final JsonNode message, KnownMessageType... eventTypes) {
    // Stays null, and is returned as null, whenever no branch below assigns it. That covers a
    // filtered-out type, a version that is neither social nor maestro, an unknown event name, a
    // missing payload, or an event with no case.
    ApiBaseMessageV2 apiMessage = null;

    // A null or empty filter means no filtering, so every KnownMessageType is allowed. Only the
    // local varargs reference is reassigned, so the caller's array is left as it was.
    if (eventTypes == null || eventTypes.length == 0) {
      eventTypes = KnownMessageType.values();
    }

    // If a social message is filtered out, control moves on to the maestro test, and a message of
    // neither accepted kind ends with null.
    if (jsonMessageIsSocialMessage(message) && includeMessageType(eventTypes, KnownMessageType.SOCIALMESSAGE)) {
      try {
        apiMessage = decryptAndParseApiMessage(session, message);
      } catch (SymphonySwaggerException e) {
        apiMessage = new ApiMessageV2(jsonMessageFieldParser.parseIngestionDate(message),
            jsonMessageFieldParser.parseStreamId(message),
            jsonMessageFieldParser.parseMessageId(message),
            "Error processing message: " + e.getMessage(),
            Long.valueOf(jsonMessageFieldParser.parseFromUserId(message)));
      }
    } else if (jsonMessageIsMaestroMessage(message) && includeMessageType(eventTypes, KnownMessageType.MAESTRO)) {
      // Resolved against the V1 event names. Any name that is not among them leaves this null, and
      // the method then returns null without logging.
      KnownEventType.V1Events maestroEventType;
      try {
        final String maestroEventString = message.get("event").asText();
        maestroEventType = KnownEventType.V1Events.valueOf(maestroEventString);
      } catch (NullPointerException | IllegalArgumentException e) {
        maestroEventType = null;
      }
      if (maestroEventType != null) {
        final JsonNode payload = message.get("payload");
        // Without a payload nothing is built. A payload that lacks cargo still reaches the
        // builders, with a null cargo node.
        if (payload != null) {
          final JsonNode cargo = payload.get("cargo");
          // Each case creates its own BaseMessageBean and calls invoke() to fill the timestamp,
          // stream id and message id before the builder reads them.
          switch (maestroEventType) {
            case CREATE_ROOM:
              apiMessage = buildRoomCreatedApiMessage(cargo, new BaseMessageBean(message).invoke());
              break;
            case DEACTIVATE_ROOM:
              apiMessage = buildRoomDeactivatedApiMessage(cargo, new BaseMessageBean(message).invoke());
              break;
            case REACTIVATE_ROOM:
              apiMessage = buildReactivateRoomApiMessage(cargo, new BaseMessageBean(message).invoke());
              break;
            case UPDATE_ROOM:
              apiMessage = buildUpdateRoomApiMessage(cargo, new BaseMessageBean(message).invoke());
              break;
            case LEAVE_ROOM:
              apiMessage = buildLeaveRoomApiMessage(cargo, new BaseMessageBean(message).invoke());
              break;
            case JOIN_ROOM:
              apiMessage = buildJoinRoomApiMessage(cargo, new BaseMessageBean(message).invoke());
              break;
            case MEMBER_MODIFIED:
              apiMessage = buildMemberModifiedApiMessage(cargo, new BaseMessageBean(message).invoke());
              break;
            case CONNECTION_REQUEST_ALERT:
              apiMessage = buildConnectionRequestApiMessage(cargo, new BaseMessageBean(message).invoke());
              break;
            // V1 event names with no case above are logged as unexpected and leave the result
            // null.
            default:
              LOG.warn("Unexpected event type encountered: {}", maestroEventType);
              break;
          }
        }
      }
    }
    return apiMessage;
  }

  /**
   * Linear scan using enum equality. Duplicates in the filter array make no difference.
   */
  private boolean includeMessageType(final KnownMessageType[] eventTypes, final KnownMessageType eventTypeToTest) {
    for (final KnownMessageType eventType : eventTypes) {
      if (eventType.equals(eventTypeToTest)) {
        return true;
      }
    }
    return false;
  }

  @Deprecated
  private ApiBaseMessageV2 buildMemberModifiedApiMessage(final JsonNode cargo,
      final BaseMessageBean baseMessageBean) {
    final Boolean isOwner = jsonMessageFieldParser.parseIsOwner(cargo);
    final Long initiatorUserId = jsonMessageFieldParser.parseInitiatorUserId(cargo);
    final Long memberChangedUserId = jsonMessageFieldParser.parseMemberChangedUserId(cargo);
    // Boolean.TRUE.equals is null-safe. A missing or false owner flag both give a demotion
    // message, so only an explicit true gives a promotion.
    if (Boolean.TRUE.equals(isOwner)) {
      return new RoomMemberPromotedToOwnerApiMessage(baseMessageBean.getTimestamp(), baseMessageBean.getStreamId(),
          baseMessageBean.getMessageId(), initiatorUserId, memberChangedUserId);
    } else {
      return new RoomMemberDemotedFromOwnerApiMessage(baseMessageBean.getTimestamp(), baseMessageBean.getStreamId(),
          baseMessageBean.getMessageId(), initiatorUserId, memberChangedUserId);
    }
  }

  @Deprecated
  private ApiBaseMessageV2 buildJoinRoomApiMessage(final JsonNode cargo, final BaseMessageBean baseMessageBean) {
    final Long addedByUserId = jsonMessageFieldParser.parseAddedByUserId(cargo);
    final Long memberAddedUserId = jsonMessageFieldParser.parseMemberAddedUserId(cargo);
    return new UserJoinedRoomApiMessage(baseMessageBean.getTimestamp(), baseMessageBean.getStreamId(),
        baseMessageBean.getMessageId(), addedByUserId, memberAddedUserId);
  }

  @Deprecated
  private ApiBaseMessageV2 buildLeaveRoomApiMessage(final JsonNode cargo, final BaseMessageBean baseMessageBean) {
    final Long removedByUserId = jsonMessageFieldParser.parseRemovedByUserId(cargo);
    final Long memberLeftUserId = jsonMessageFieldParser.parseMemberLeftUserId(cargo);
    final Boolean informationBarrierRemediation = jsonMessageFieldParser
        .parseInformationBarrierRemediation(cargo);
    return new UserLeftRoomApiMessage(baseMessageBean.getTimestamp(), baseMessageBean.getStreamId(),
        baseMessageBean.getMessageId(), removedByUserId, memberLeftUserId, informationBarrierRemediation);
  }

  @Deprecated
  private ApiBaseMessageV2 buildUpdateRoomApiMessage(final JsonNode cargo, final BaseMessageBean baseMessageBean) {
    // Old and new values are read for the name and description, while keywords and the four flags
    // are read once each, as current values.
    final String oldRoomName = jsonMessageFieldParser.parseOldRoomName(cargo);
    final String newRoomName = jsonMessageFieldParser.parseNewRoomName(cargo);
    final Map<String, String> roomKeywords = jsonMessageFieldParser.parseRoomKeywords(cargo);

    final String oldDescription = jsonMessageFieldParser.parseOldRoomDescription(cargo);
    final String newDescription = jsonMessageFieldParser.parseNewRoomDescription(cargo);
    final Boolean isReadOnly = jsonMessageFieldParser.parseReadOnly(cargo);
    final Boolean isDiscoverable = jsonMessageFieldParser.parseDiscoverable(cargo);
    final Boolean isMembersCanInvite =
        jsonMessageFieldParser.parseMembersCanInvite(cargo);
    final Boolean isCopyProtected = jsonMessageFieldParser.parseCopyProtected(cargo);
    return new RoomUpdatedApiMessageV2(baseMessageBean.getTimestamp(), baseMessageBean.getStreamId(),
        baseMessageBean.getMessageId(), oldRoomName, newRoomName, roomKeywords, oldDescription, newDescription,
        isReadOnly, isDiscoverable, isMembersCanInvite, isCopyProtected);
  }

  @Deprecated
  private ApiBaseMessageV2 buildReactivateRoomApiMessage(final JsonNode cargo,
      final BaseMessageBean baseMessageBean) {
    final Long reactivatedByUserId = jsonMessageFieldParser.parseReactivatedByUserId(cargo);
    return new RoomReactivatedApiMessage(baseMessageBean.getTimestamp(), baseMessageBean.getStreamId(),
        baseMessageBean.getMessageId(), reactivatedByUserId);
  }

  @Deprecated
  private ApiBaseMessageV2 buildRoomDeactivatedApiMessage(final JsonNode cargo,
      final BaseMessageBean baseMessageBean) {
    final Long deactivatedByUserId = jsonMessageFieldParser.parseDeactivatedByUserId(cargo);
    return new RoomDeactivatedApiMessage(baseMessageBean.getTimestamp(), baseMessageBean.getStreamId(),
        baseMessageBean.getMessageId(), deactivatedByUserId);
  }

  @Deprecated
  private ApiBaseMessageV2 buildRoomCreatedApiMessage(final JsonNode cargo, final BaseMessageBean baseMessageBean) {
    // The creation date comes from the cargo and is kept separate from the header timestamp, which
    // is the outer message's ingestion date.
    final Long creationDate = jsonMessageFieldParser.parseCreationDate(cargo);
    final String name = jsonMessageFieldParser.parseRoomName(cargo);
    final Map<String, String> roomKeywords = jsonMessageFieldParser.parseRoomKeywords(cargo);
    final String description = jsonMessageFieldParser.parseRoomDescription(cargo);
    final Long createdByUserId = jsonMessageFieldParser.parseCreatedByUserId(cargo);
    final Boolean isReadOnly = jsonMessageFieldParser.parseReadOnly(cargo);
    final Boolean isDiscoverable = jsonMessageFieldParser.parseDiscoverable(cargo);
    final Boolean isPublic = jsonMessageFieldParser.parseIsPublic(cargo);
    final Boolean isMembersCanInvite =
        jsonMessageFieldParser.parseMembersCanInvite(cargo);
    final Boolean isCopyProtected = jsonMessageFieldParser.parseCopyProtected(cargo);
    return new RoomCreatedApiMessageV2(baseMessageBean.getTimestamp(), baseMessageBean.getStreamId(),
        baseMessageBean.getMessageId(), creationDate, name, roomKeywords, description, createdByUserId, isReadOnly,
        isDiscoverable, isPublic, isMembersCanInvite, isCopyProtected);
  }

  @Deprecated
  private ApiBaseMessageV2 buildConnectionRequestApiMessage(final JsonNode cargo,
      final BaseMessageBean baseMessageBean) {
    // The requesting user is read from the initiator field and the invitee from the target field.
    // Status is passed on as raw text and is not interpreted here.
    final Long requestingUserId = jsonMessageFieldParser.parseInitiatorUserId(cargo);
    final Long inviteeId = jsonMessageFieldParser.parseTargetUserId(cargo);
    final String status = jsonMessageFieldParser.parseStatus(cargo);
    final Long firstRequestedAt = jsonMessageFieldParser.parseFirstRequestedAt(cargo);
    final Long updatedAt = jsonMessageFieldParser.parseUpdatedAt(cargo);
    final Integer requestCounter = jsonMessageFieldParser.parseRequestCounter(cargo);

    return new ConnectionRequestApiMessage(baseMessageBean.getTimestamp(), baseMessageBean.getStreamId(),
        baseMessageBean.getMessageId(), requestingUserId, inviteeId, status, firstRequestedAt, updatedAt,
        requestCounter);
  }

  /**
   * Not static, so invoke() can use the enclosing transformer's field parser. The getters return 0
   * or null until invoke() has run, so it must be called first; every call site chains it onto the
   * constructor.
   */
  private class BaseMessageBean {

    private JsonNode message;
    private long timestamp;
    private String streamId;
    private String messageId;

    public BaseMessageBean(final JsonNode message) {
      this.message = message;
    }

    public long getTimestamp() {
      return timestamp;
    }

    public String getStreamId() {
      return streamId;
    }

    public String getMessageId() {
      return messageId;
    }

    /**
     * Parses all three header fields from the stored message in one step and returns this, so the
     * call can be chained.
     */
    public BaseMessageBean invoke() {
      timestamp = jsonMessageFieldParser.parseIngestionDate(message);
      streamId = jsonMessageFieldParser.parseStreamId(message);
      messageId = jsonMessageFieldParser.parseMessageId(message);
      return this;
    }
  }

  /**
   * Decrypts and parses the encrypted message into an {@link ApiMessageV2} object.
   *
   * @param session the SBE session
   * @param encryptedMessage {@link JsonNode} representing the payload of a {@link ApiMessageV2} message
   * @return {@link ApiMessageV2} instance
   * @throws SymphonySwaggerException If an error occurs while decrypting/processing the message
   */
  @Deprecated
  @VisibleForTesting
  ApiMessageV2 decryptAndParseApiMessage(final SbeSession session, final JsonNode encryptedMessage)
      throws SymphonySwaggerException {
    // Decryption comes first, and every field below is read from the decrypted node rather than
    // from the encrypted input.
    final JsonNode message = cryptoService.decryptMessage(session, encryptedMessage);

    // Runs on the decrypted node before any field is read. The text and attachments below are
    // therefore taken from the node as it stands after this step.
    messagingService.convertToMessageMLIfNeeded(session, message);

    return new ApiMessageV2(jsonMessageFieldParser.parseIngestionDate(message),
        jsonMessageFieldParser.parseStreamId(message), jsonMessageFieldParser.parseMessageId(message),
        jsonMessageFieldParser.parseMessageText(message), Long.valueOf(jsonMessageFieldParser.parseFromUserId(message)),
        getAttachments(message));
  }
}
