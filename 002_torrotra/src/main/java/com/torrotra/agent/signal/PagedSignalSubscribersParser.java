/*
 * Reads a paged SBE subscriber listing into a PagedResponse of ChannelSubscriber. parseJson
 * requires a meta node and a results array at the root. meta supplies the offset and the total
 * record count, and each results element is mapped field by field, with missing values falling
 * back to Jackson defaults. If either section is absent, InternalErrorException is raised.
 */
package com.torrotra.agent.signal;

import com.fasterxml.jackson.databind.JsonNode;
import com.torrotra.agent.api.exceptions.InternalErrorException;
import com.torrotra.agent.api.model.ChannelSubscriber;
import com.torrotra.agent.backend.model.PagedResponse;

import java.util.ArrayList;
import java.util.List;

public class PagedSignalSubscribersParser {

    private static final String PARSE_ERROR_MSG = "Unable to parse SBE response ";
    private static final String META_FIELD_NAME = "meta";
    private static final String RESULTS_FIELD_NAME = "results";
    private static final String TOTAL_FIELD_NAME = "totalNumberOfRecords";
    private static final String OFFSET_FIELD_NAME = "offset";
    private static final String OWNER_FIELD_NAME = "owner";
    private static final String UNSUBSCRIBABLE_FIELD_NAME = "unsubscribable";
    private static final String SUBSCRIBER_FIELD_NAME = "subscriberName";
    private static final String USERID_FIELD_NAME = "subscriberUserId";
    private static final String SUBSCRIBE_DATE_FIELD_NAME = "subscribeDate";
    
    /**
     * Static helper only; constructing it throws.
     */
    private PagedSignalSubscribersParser() {
        throw new IllegalAccessError("Utility class");
    }
    
    public static PagedResponse<ChannelSubscriber> parseJson(JsonNode rootNode)
            throws InternalErrorException {

        JsonNode meta = rootNode.path(META_FIELD_NAME);

        // meta is checked before results, so a root missing both reports the meta error.
        if (!meta.isMissingNode()) {

            List<ChannelSubscriber> subscribers = new ArrayList<>();
            // A missing totalNumberOfRecords or offset reads as 0.
            Long total = meta.path(TOTAL_FIELD_NAME).asLong();
            Integer offset = meta.path(OFFSET_FIELD_NAME).asInt();
            JsonNode results = rootNode.path(RESULTS_FIELD_NAME);
            
            // An empty results array yields an empty list, while a missing or non-array results is
            // an error.
            if (results.isArray()) {
                for (JsonNode subscriberNode : results) {
                    ChannelSubscriber subscriber = new ChannelSubscriber();
                    subscriber.setOwner(subscriberNode.path(OWNER_FIELD_NAME)
                            .asBoolean(false));
                    // pushed is the inverse of unsubscribable, which defaults to true, so a
                    // subscriber without that field is not pushed; unsubscribable false gives
                    // pushed true.
                    subscriber.setPushed(!subscriberNode
                            .path(UNSUBSCRIBABLE_FIELD_NAME).asBoolean(true));
                    // A missing name reads as an empty string, and a missing user id or subscribe
                    // date reads as 0.
                    subscriber.setSubscriberName(
                            subscriberNode.path(SUBSCRIBER_FIELD_NAME).asText());
                    subscriber.setUserId(
                            subscriberNode.path(USERID_FIELD_NAME).asLong());
                    subscriber.setTimestamp(
                            subscriberNode.path(SUBSCRIBE_DATE_FIELD_NAME).asLong());

                    subscribers.add(subscriber);
                }
            } else {
                throw new InternalErrorException(
                        PARSE_ERROR_MSG + "results field not found");
            }
            return new PagedResponse<>(offset, total.longValue(), subscribers);
        } else {
            throw new InternalErrorException(PARSE_ERROR_MSG + "meta field not found");
        }
    }
}
