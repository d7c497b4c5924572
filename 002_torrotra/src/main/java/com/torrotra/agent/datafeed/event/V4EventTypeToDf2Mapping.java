/*
 * Maps V4 event names to datafeed v2 event types, and classifies a raw datafeed JSON message as
 * one V4 event type. A fixed lookup table, filled once when the class loads, handles the
 * name-to-type direction and rejects unknown names. Classification first splits on the message
 * version. Social messages are then told apart by share and form-reply markers, and maestro
 * messages by event name and, for member and connection events, by cargo fields. Classification
 * returns null for input it does not recognise rather than throwing.
 */
package com.torrotra.agent.datafeed.event;

import com.fasterxml.jackson.databind.JsonNode;
import com.torrotra.agent.api.exceptions.BadRequestException;
import com.torrotra.agent.datafeed.event.V4KnownEventType.V4Events;
import com.torrotra.agent.datafeed.event.type.V4EventType;

import java.util.HashMap;
import java.util.Map;

import lombok.experimental.UtilityClass;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@UtilityClass
public final class V4EventTypeToDf2Mapping {

  private static final Logger LOG = LoggerFactory.getLogger(V4EventTypeToDf2Mapping.class);

  /**
   * One shared parser for the static helpers; only the owner flag is read through it.
   */
  private static final JsonMessageFieldParser JSON_MESSAGE_FIELD_PARSER = new JsonMessageFieldParser();

  /**
   * Compared, ignoring case, against the cargo status of connection events.
   */
  private static final String PENDING_INCOMING = "pending_incoming";
  private static final String ACCEPTED = "accepted";

  /**
   * Many-to-one: three message kinds map to SOCIALMESSAGE, and pairs map to MEMBER_MODIFIED and
   * CONNECTION_REQUEST_ALERT. That is why the reverse direction below needs payload checks. Keys
   * are V4EventType toString values.
   */
  private static final Map<String, com.torrotra.dfv2.client.model.EventType> V4_EVENT_TYPE_TO_DF2;
  static {
    V4_EVENT_TYPE_TO_DF2 = new HashMap<>();
    V4_EVENT_TYPE_TO_DF2.put(V4EventType.MESSAGESENT.toString(),
        com.torrotra.dfv2.client.model.EventType.SOCIALMESSAGE);
    V4_EVENT_TYPE_TO_DF2.put(V4EventType.SYMPHONYELEMENTSACTION.toString(),
        com.torrotra.dfv2.client.model.EventType.SOCIALMESSAGE);
    V4_EVENT_TYPE_TO_DF2.put(V4EventType.SHAREDPOST.toString(),
        com.torrotra.dfv2.client.model.EventType.SOCIALMESSAGE);
    V4_EVENT_TYPE_TO_DF2.put(V4EventType.ROOMCREATED.toString(),
        com.torrotra.dfv2.client.model.EventType.CREATE_ROOM);
    V4_EVENT_TYPE_TO_DF2.put(V4EventType.ROOMDEACTIVATED.toString(),
        com.torrotra.dfv2.client.model.EventType.DEACTIVATE_ROOM);
    V4_EVENT_TYPE_TO_DF2.put(V4EventType.ROOMREACTIVATED.toString(),
        com.torrotra.dfv2.client.model.EventType.REACTIVATE_ROOM);
    V4_EVENT_TYPE_TO_DF2.put(V4EventType.ROOMUPDATED.toString(),
        com.torrotra.dfv2.client.model.EventType.UPDATE_ROOM);
    V4_EVENT_TYPE_TO_DF2.put(V4EventType.USERLEFTROOM.toString(),
        com.torrotra.dfv2.client.model.EventType.LEAVE_ROOM);
    V4_EVENT_TYPE_TO_DF2.put(V4EventType.USERJOINEDROOM.toString(),
        com.torrotra.dfv2.client.model.EventType.JOIN_ROOM);
    V4_EVENT_TYPE_TO_DF2.put(V4EventType.ROOMMEMBERPROMOTEDTOOWNER.toString(),
        com.torrotra.dfv2.client.model.EventType.MEMBER_MODIFIED);
    V4_EVENT_TYPE_TO_DF2.put(V4EventType.ROOMMEMBERDEMOTEDFROMOWNER.toString(),
        com.torrotra.dfv2.client.model.EventType.MEMBER_MODIFIED);
    V4_EVENT_TYPE_TO_DF2.put(V4EventType.CONNECTIONREQUESTED.toString(),
        com.torrotra.dfv2.client.model.EventType.CONNECTION_REQUEST_ALERT);
    V4_EVENT_TYPE_TO_DF2.put(V4EventType.CONNECTIONACCEPTED.toString(),
        com.torrotra.dfv2.client.model.EventType.CONNECTION_REQUEST_ALERT);
    V4_EVENT_TYPE_TO_DF2.put(V4EventType.INSTANTMESSAGECREATED.toString(),
        com.torrotra.dfv2.client.model.EventType.CREATE_IM);
    V4_EVENT_TYPE_TO_DF2.put(V4EventType.MESSAGESUPPRESSED.toString(),
        com.torrotra.dfv2.client.model.EventType.MESSAGE_SUPPRESSION);
    V4_EVENT_TYPE_TO_DF2.put(V4EventType.USERREQUESTEDTOJOINROOM.toString(),
        com.torrotra.dfv2.client.model.EventType.ROOM_REQUEST);
    V4_EVENT_TYPE_TO_DF2.put(V4EventType.GENERICSYSTEMEVENT.toString(),
        com.torrotra.dfv2.client.model.EventType.GENERIC_SYSTEM_EVENT);
  }

  /**
   * Exact, case-sensitive key lookup. A null or unlisted name, such as a lower-cased form of a
   * key, throws BadRequestException instead of returning null.
   */
  public static com.torrotra.dfv2.client.model.EventType v4EventTypeToDf2EventType(final String v4EventType) {
    final com.torrotra.dfv2.client.model.EventType eventType = V4_EVENT_TYPE_TO_DF2.get(v4EventType);
    if (eventType == null) {
      throw new BadRequestException("Requested filter is not a valid real-time event: " + v4EventType);
    }
    return eventType;
  }

  /**
   * Expects a version field on the message. Any version other than the social and maestro ones
   * gives null.
   */
  public static V4EventType getEventTypeForMessage(final JsonNode message) {
    if (jsonMessageIsSocialMessage(message)) {
      return determineEventForSocialMessage(message);
    } else if (jsonMessageIsMaestroMessage(message)) {
      return determineEventForMaestroMessage(message);
    }
    return null;
  }

  private static V4EventType determineEventForMaestroMessage(JsonNode message) {
    // Read with get rather than path, so the event field must be present here.
    final String maestroEventString = message.get("event").asText();
    V4Events maestroEventType = getV4Events(maestroEventString);

    if (maestroEventType != null) {
      return convertMaestroEvent(maestroEventType, message);
    }
    return null;
  }

  private static V4Events getV4Events(String maestroEventString) {
    V4Events maestroEventType;
    try {
      // Case-sensitive match. An unknown name is logged at debug level and becomes null, which its
      // caller returns as null.
      maestroEventType = V4Events.valueOf(maestroEventString);
    } catch (NullPointerException | IllegalArgumentException e) {
      LOG.debug("Invalid event received: " + maestroEventString, e);
      maestroEventType = null;
    }
    return maestroEventType;
  }

  private static V4EventType convertMaestroEvent(final V4Events maestroEventType, final JsonNode message) {
    // path returns a missing node rather than null, so the cargo and status lookups below still
    // work when the payload is absent.
    final JsonNode payload = message.path("payload");
    // All twelve V4Events constants have a case. Only MEMBER_MODIFIED and CONNECTION_REQUEST_ALERT
    // look into the payload, because each one covers two V4 types.
    switch (maestroEventType) {
      case CREATE_ROOM:
        return V4EventType.ROOMCREATED;
      case DEACTIVATE_ROOM:
        return V4EventType.ROOMDEACTIVATED;
      case REACTIVATE_ROOM:
        return V4EventType.ROOMREACTIVATED;
      case UPDATE_ROOM:
        return V4EventType.ROOMUPDATED;
      case LEAVE_ROOM:
        return V4EventType.USERLEFTROOM;
      case JOIN_ROOM:
        return V4EventType.USERJOINEDROOM;
      case MEMBER_MODIFIED:
        return determineMemberModifiedSubEvent(payload);
      case CONNECTION_REQUEST_ALERT:
        return determineConnectionEvent(payload);
      case CREATE_IM:
        return V4EventType.INSTANTMESSAGECREATED;
      case MESSAGE_SUPPRESSION:
        return V4EventType.MESSAGESUPPRESSED;
      case ROOM_REQUEST:
        return V4EventType.USERREQUESTEDTOJOINROOM;
      case GENERIC_SYSTEM_EVENT:
        return V4EventType.GENERICSYSTEMEVENT;
      default:
        LOG.warn("Unexpected event type received: {}", maestroEventType);
        return null;
    }
  }

  private static V4EventType determineConnectionEvent(final JsonNode payload) {
    final JsonNode cargoNode = payload.path("cargo");
    // A missing status becomes the empty string, which matches neither constant. Example: status
    // "ACCEPTED" gives CONNECTIONACCEPTED, while "declined" or a missing status gives null.
    final String status = cargoNode.path("status").asText("");
    if (status.equalsIgnoreCase(PENDING_INCOMING)) {
      return V4EventType.CONNECTIONREQUESTED;
    } else if (status.equalsIgnoreCase(ACCEPTED)) {
      return V4EventType.CONNECTIONACCEPTED;
    }
    return null;
  }

  private static V4EventType determineMemberModifiedSubEvent(final JsonNode payload) {
    final JsonNode cargo = payload.path("cargo");
    final Boolean isOwner = JSON_MESSAGE_FIELD_PARSER.parseIsOwner(cargo);
    // The Boolean is unboxed here, so the parser must return a value. True gives the promoted type
    // and false gives the demoted one.
    return isOwner ? V4EventType.ROOMMEMBERPROMOTEDTOOWNER : V4EventType.ROOMMEMBERDEMOTEDFROMOWNER;
  }

  private static V4EventType determineEventForSocialMessage(final JsonNode message) {
    // Order matters: a message with a share field is SHAREDPOST even if it is also a form reply. A
    // missing isFormReply reads as false, which leaves MESSAGESENT.
    if (message.has("share")) {
      return V4EventType.SHAREDPOST;
    } else if (message.path("isFormReply").asBoolean()) {
      return V4EventType.SYMPHONYELEMENTSACTION;
    }
    return V4EventType.MESSAGESENT;
  }

  private static boolean jsonMessageIsSocialMessage(final JsonNode jsonMessage) {
    // Matches the version text against the enum constant's toString, ignoring case.
    return jsonMessage.get("version").asText().equalsIgnoreCase(KnownMessageType.SOCIALMESSAGE.toString());
  }

  private static boolean jsonMessageIsMaestroMessage(final JsonNode jsonMessage) {
    return jsonMessage.get("version").asText().equalsIgnoreCase(KnownMessageType.MAESTRO.toString());
  }
}
