/*
 * Turns a generic system event message into a V4Event whose payload holds a V4GenericSystemEvent.
 * doParse builds the base event with the requesting user as initiator and fills the stream from
 * the top-level message. It then maps the payload's cargo node onto the private
 * GenericSystemEventPayload holder with a shared Jackson mapper and copies its four fields across.
 * If mapping fails, the error is logged and stored as the event's diagnostic. The event is still
 * returned with its stream set and the content fields left unset.
 */
package com.torrotra.agent.datafeed.event.parser;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.torrotra.agent.api.model.V4Event;
import com.torrotra.agent.api.model.V4GenericSystemEvent;
import com.torrotra.agent.api.model.V4Payload;
import com.torrotra.agent.api.model.V4Stream;
import com.torrotra.agent.crypto.CryptoService;
import com.torrotra.agent.datafeed.event.type.V4EventType;
import com.torrotra.agent.user.session.SbeSession;

import java.util.Map;

import lombok.Data;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class V4EventParserGenericSystemEvent extends V4EventParser {
  private static final Logger LOG = LoggerFactory.getLogger(V4EventParserGenericSystemEvent.class);
  public static final V4EventType EVENT = V4EventType.GENERICSYSTEMEVENT;
  /**
   * One static mapper serves every parse call; Jackson's ObjectMapper can be shared across threads
   * for reading once it is configured.
   */
  private static final ObjectMapper MAPPER = new ObjectMapper();
  private static final String GENERIC_SYSTEM_EVENT_PAYLOAD_ERROR =
      "Could not retrieve content from generic system event payload";

  public V4EventParserGenericSystemEvent(CryptoService crypto) {
    super(crypto);
  }

  @Override
  public V4Event doParse(JsonNode message, SbeSession session) {
    V4Event event = buildBaseEvent(message, EVENT, message.path("requestingUser"));
    V4Payload payload = new V4Payload();
    V4GenericSystemEvent genericEvent = new V4GenericSystemEvent();

    genericEvent.setStream(buildStreamInfo(message));
    try {
      // Cargo keys must match the holder's field names exactly (for example "eventTimeStamp" with
      // a capital S). Keys the holder does not declare are ignored because of the annotation on
      // the holder.
      GenericSystemEventPayload maestroPayload = MAPPER.treeToValue(message.path("payload").path("cargo"), GenericSystemEventPayload.class);
      genericEvent.setEventTimestamp(maestroPayload.eventTimeStamp);
      genericEvent.setSourceSystem(maestroPayload.sourceSystem);
      genericEvent.setEventSubtype(maestroPayload.eventSubtype);
      genericEvent.setParameters(maestroPayload.parameters);
    } catch (JsonProcessingException e) {
      LOG.error("Error while trying to extract the GenericSystemEventPayload content", e);
      // The event carries only this fixed text as its diagnostic; the exception detail goes to the
      // log.
      event.setDiagnostic(GENERIC_SYSTEM_EVENT_PAYLOAD_ERROR);
    }
    payload.setGenericSystemEvent(genericEvent);

    event.setPayload(payload);

    return event;
  }

  private V4Stream buildStreamInfo(JsonNode message) {
    V4Stream stream = new V4Stream();
    stream.setStreamId(jsonMessageFieldParser.parseStreamId(message));
    stream.setExternal(isStreamExternal(message));
    // crossPod always mirrors external, computed by a second call to the same inherited check.
    stream.setCrossPod(isStreamExternal(message));
    stream.setRecipientTenantIds(getRecipientTenantIds(message));
    return stream;
  }

  @JsonIgnoreProperties(ignoreUnknown = true)
  @Data
  private static final class GenericSystemEventPayload {
    private Long eventTimeStamp;
    private String sourceSystem;
    private String eventSubtype;
    private Map<String, Object> parameters;
  }
}
