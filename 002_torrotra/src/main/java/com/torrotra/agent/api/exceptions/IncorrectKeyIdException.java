/*
 * Reads an error JSON that reports the correct key for a request made with a wrong key id. When a
 * correctWck object holding a wck is present, the wck is deserialized into a PackagedCiphertext
 * and the rotation id is taken from it. Otherwise the rotation id comes from
 * correctKey.rotationId. wrappedContentKey is always read from correctKey.
 */
package com.torrotra.agent.api.exceptions;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.torrotra.crypto.gen.model.PackagedCiphertext;

import lombok.Getter;

/**
 * Carries the correct key data reported for an incorrect key id
 */
@Getter
public class IncorrectKeyIdException extends Exception {
    private static final String KEY_V1_PATH = "correctKey";
    private static final String KEY_V2_PATH = "correctWck";

    private final String wrappedContentKey;
    private final Long rotationId;

    private transient final PackagedCiphertext wck;

    public IncorrectKeyIdException(JsonNode exception, ObjectMapper objectMapper) {
        if (exception.has(KEY_V2_PATH) && exception.path(KEY_V2_PATH).has("wck")) {
            try {
                wck = objectMapper.treeToValue(exception.path(KEY_V2_PATH).get("wck"), PackagedCiphertext.class);
            } catch (JsonProcessingException e) {
                // A wck that fails to deserialize is rethrown unchecked, so the constructor does
                // not declare JsonProcessingException.
                throw new RuntimeException(e);
            }
            rotationId = wck.getRot();
        } else {
            wck = null;
            // Jackson's path returns a missing node rather than null, so an absent correctKey
            // gives rotation id 0 instead of throwing.
            rotationId = exception.path(KEY_V1_PATH).path("rotationId").longValue();
        }

        // Read in both branches; it is null when correctKey or its wrappedContentKey is absent.
        wrappedContentKey = exception.path(KEY_V1_PATH).path("wrappedContentKey").textValue();
    }

    /**
     * True when either key field is present; the constructor does not require this check to pass.
     */
    public static boolean hasIncorrectKeyData(JsonNode message) {
        return message.has(KEY_V1_PATH) || message.has(KEY_V2_PATH);
    }
}
