/*
 * Captures the BI data of a sent MessageML message and expands it into events. It produces one
 * message-sent event that aggregates the counts of message-level items, plus one element-sent
 * event for each remaining item. The constructor stores the stream, message, user agent, stream
 * type, agent version and library version in the shared properties, which are copied into every
 * event map. Static values derived from the library's BiFields decide which item names are
 * message-level and which default attributes each event type starts with.
 */
package com.torrotra.agent.bi.model;

import com.torrotra.agent.user.session.SbeSession;
import com.torrotra.agent.user.tenant.Tenant;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.finos.symphony.messageml.messagemlutils.bi.BiContext;
import org.finos.symphony.messageml.messagemlutils.bi.BiEventType;
import org.finos.symphony.messageml.messagemlutils.bi.BiFields;
import org.finos.symphony.messageml.messagemlutils.bi.BiItem;

public class MessageBiSessionContext extends AbstractSessionBiContext {
    /**
     * Holds the values of the BiFields whose type is the message-sent event. Items with these
     * names count as message-level, and every other item becomes an element event.
     */
    private static final Set<String> MESSAGE_SENT_TYPE =
            Arrays.stream(BiFields.values()).filter(f -> f.getType().equals(BiEventType.MESSAGEML_MESSAGE_SENT))
                    .map(BiFields::getValue)
                    .collect(Collectors.toSet());
    /**
     * The default attributes for each event type are computed once, when the class is loaded.
     */
    private static final Map<String, Object> MESSAGE_EVENT_DEFAULT_ATTRIBUTES =
            generateItemsList(BiEventType.MESSAGEML_MESSAGE_SENT);
    private static final Map<String, Object> ELEMENT_EVENT_DEFAULT_ATTRIBUTES =
            generateItemsList(BiEventType.MESSAGEML_ELEMENT_SENT);

    private final BiContext biContext;

    public MessageBiSessionContext(Tenant tenant, SbeSession session,
                                   BiContext biContext, String streamId, String messageId, String userAgent,
                                   String streamType, String agentVersion) {
        super(tenant, session);
        this.biContext = biContext;

        properties.put(BiProperties.CommonBiProperties.STREAM_ID.getValue(), streamId);
        properties.put(BiProperties.CommonBiProperties.MESSAGE_ID.getValue(), messageId);
        properties.put(BiProperties.CommonBiProperties.USER_AGENT.getValue(), userAgent);
        properties.put(BiProperties.CommonBiProperties.STREAM_TYPE.getValue(), streamType);
        properties.put(BiProperties.CommonBiProperties.VERSION.getValue(), agentVersion);
        // The library version is a constant of the MessageML library rather than a constructor
        // argument.
        properties.put(BiProperties.CommonBiProperties.MESSAGEML_LIBRARY_VERSION.getValue(), BiContext.LIBRARY_VERSION);
    }

    @Override
    public List<BiEvent> getBiEvents(Long userId) {
        List<BiEvent> biEventList = new ArrayList<>();

        // Two filters with opposite conditions run over the same item list, so each item lands in
        // exactly one of the two lists.
        List<BiItem> messageItems = biContext.getItems().stream()
                .filter(biItem -> MESSAGE_SENT_TYPE.contains(biItem.getName())).collect(Collectors.toList());

        List<BiItem> elementItems = biContext.getItems().stream()
                .filter(biItem -> !MESSAGE_SENT_TYPE.contains(biItem.getName())).collect(Collectors.toList());

        // Without message-level items no message event is emitted, so the returned list can be
        // empty.
        if (!messageItems.isEmpty()) {
            Map<String, Object> messageEventProperties = buildMessageEventProperties(messageItems);
            biEventList.add(BiEvent.createBiMessageEvent(userId, messageEventProperties));
        }

        if (!elementItems.isEmpty()) {
            elementItems.forEach(biItem -> {
                Map<String, Object> elementEventProperties = buildElementEventProperties(biItem);
                biEventList.add(BiEvent.createBiElementEvent(userId, elementEventProperties));
            });
        }

        return biEventList;
    }

    /**
     * Later writes override earlier ones: context properties first, then message defaults, then
     * each item's count. For example, if a default sets a field to 0 and an item with that name
     * has count 2, the event carries 2. An item without a count attribute sets its key to null.
     */
    private Map<String, Object> buildMessageEventProperties(List<BiItem> messageItems) {
        Map<String, Object> messageEventProperties = new HashMap<>();
        messageEventProperties.putAll(properties);
        messageEventProperties.putAll(MESSAGE_EVENT_DEFAULT_ATTRIBUTES);
        messageItems.forEach(biItem -> {
            String key = biItem.getName();
            messageEventProperties.put(key, biItem.getAttributes().get(BiFields.COUNT.getValue()));
        });
        return messageEventProperties;
    }

    /**
     * Item attributes are written last, so they can override any earlier key, including the
     * element name and context properties.
     */
    private Map<String, Object> buildElementEventProperties(BiItem biItem) {
        Map<String, Object> elementEventProperties = new HashMap<>();
        elementEventProperties.putAll(properties);
        elementEventProperties.putAll(ELEMENT_EVENT_DEFAULT_ATTRIBUTES);
        elementEventProperties.put(BiProperties.CommonBiProperties.ELEMENT.getValue(), biItem.getName());
        elementEventProperties.putAll(biItem.getAttributes());
        return elementEventProperties;
    }

    /**
     * Maps each field value to its default parsed as an int, skipping fields without a default. A
     * non-numeric default makes class initialization fail, and two fields of the same type with
     * the same value make toMap throw IllegalStateException.
     */
    private static Map<String, Object> generateItemsList(BiEventType type) {
        return Arrays.stream(BiFields.values())
                .filter(f -> f.getType().equals(type) && f.getDefaultValue() != null)
                .collect(Collectors.toMap(BiFields::getValue,
                        biField -> Integer.parseInt(biField.getDefaultValue())));
    }
}
