package com.torrotra.agent.util;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.torrotra.agent.api.exceptions.InternalErrorException;
import com.torrotra.logging.SymphonyLoggerFactory;

import java.io.IOException;
import java.util.Optional;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;

/**
 * Util class for working with HTTP response bodies.
 */
public class ResponseBodyUtils {

    private static final Logger LOGGER = SymphonyLoggerFactory.getLogger(ResponseBodyUtils.class);
    /**
     * One shared mapper is reused across calls. It is not reconfigured after creation.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper();

    private ResponseBodyUtils() {
        // Throwing here also blocks instantiation through reflection.
        throw new IllegalAccessError("ResponseBodyUtils is a utility class");
    }

    /**
     * Returns the value of a field from the response body.
     *
     * @param body            The response body
     * @param fieldName       The name of the field that will be extracted
     * @return                The value of the field identified by fieldName
     */
    public static String extractFieldFromResponseBody(final String body, final String fieldName) {
        try {
            // readTree can yield null when the body holds no JSON content. That case is treated
            // like invalid JSON.
            JsonNode jsonNode = MAPPER.readTree(body);

            if (jsonNode == null) {
                LOGGER.trace("This response does not seem to be valid JSON");
                return null;
            }

            // Only top-level fields are looked up. Nested objects are not searched.
            if (!jsonNode.has(fieldName)) {
                return null;
            }

            // Non-text values come back in text form. For example, 42 gives "42", and JSON null
            // gives "null". Objects and arrays give an empty string.
            return jsonNode.get(fieldName).asText();

        } catch (IOException e) {
            LOGGER.trace("This response does not seem to be valid JSON", e);
            return null;
        }
    }

    /**
     * Converts the Object to a JSON String using the Jackson ObjectMapper
     *
     * @param obj  The object that will be converted.
     * @return     A string representing the provided object in JSON form.
     * @throws     InternalErrorException When there is jsons processing error
     */
    public static String parseObjectToJson(final Object obj) throws InternalErrorException {
        // A null object yields an empty string, not the JSON literal null.
        String json = "";
        if (obj != null) {
            try {
                json = MAPPER.writeValueAsString(obj);
            } catch (final JsonProcessingException e) {
                throw new InternalErrorException("There was a problem parsing the request reponse object", e);
            }
        }

        return json;
    }

    /**
     * Parse the string to a JsonNode. If the string is not valid JSON, it is converted
     * into a JSON string value node. A blank string gives an empty object node.
     *
     * @param content The input string.
     * @return a JsonNode or an empty ObjectNode
     * @throws InternalErrorException
     */
    public static JsonNode parseStringAsObjectOrValue(final String content) throws InternalErrorException {
        if (StringUtils.isBlank(content)) {
            return MAPPER.createObjectNode();
        }

        try {
            final Optional<JsonNode> node = Optional.ofNullable(MAPPER.readTree(content));
            // Content that parses to no node becomes an empty object, matching the blank-input
            // case.
            return node.orElse(MAPPER.createObjectNode());
        } catch (final IOException e) {
            try {
                // Serialising the raw String produces a quoted JSON string literal, which reads
                // back as a text node. For example, hello becomes "hello" and then a text node
                // holding hello.
                return MAPPER.readTree(MAPPER.writeValueAsString(content));
            } catch (IOException ex) {
                throw new InternalErrorException("There was a problem parsing the request response object", ex);
            }
        }
    }
}
