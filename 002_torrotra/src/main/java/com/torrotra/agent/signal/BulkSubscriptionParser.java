/*
 * Converts a subscription response tree from SBE into a ChannelSubscriptionResponse through
 * Jackson data binding, and reports binding failures as InternalErrorException.
 */
package com.torrotra.agent.signal;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.torrotra.agent.api.exceptions.InternalErrorException;
import com.torrotra.agent.api.model.ChannelSubscriptionResponse;

public final class BulkSubscriptionParser {

    private static final ObjectMapper MAPPER = new ObjectMapper();

    /**
     * Static helper only; the constructor throws if it is ever invoked, including through
     * reflection.
     */
    private BulkSubscriptionParser() {
        throw new IllegalAccessError("Utility class");
    }

    public static ChannelSubscriptionResponse fromJson(JsonNode jsonNode) throws InternalErrorException {
        try {
            return MAPPER.treeToValue(jsonNode, ChannelSubscriptionResponse.class);
        } catch (JsonProcessingException e) {
            // Only JsonProcessingException is wrapped, and the original is kept as the cause.
            throw new InternalErrorException("Error processing subscription response from SBE", e);
        }
    }
}
