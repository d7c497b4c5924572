package com.torrotra.agent.util;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ObjectReader;
import com.torrotra.agent.api.exceptions.InternalErrorException;

import java.io.IOException;
import java.util.Map;

import javax.annotation.Nonnull;

import lombok.extern.slf4j.Slf4j;

/**
 * Mostly contains conversion utilities for converting JsonNode to POJO and vice-versa
 */
@Slf4j
public class JsonNodeUtil {

    private static final ObjectMapper OBJECT_MAPPER = new ObjectMapper();

    private JsonNodeUtil() {
        // private constructor
    }

    /**
     * converts JsonNode to Pojo, throws InternalErrorException when unable to parse JsonNode
     *
     * @param <T>           type of the response pojo
     * @param jsonObject    response in JsonNode to be converted
     * @param typeReference type reference for generic types
     * @return the converted pojo
     */
    public static <T> T toPojoByTypeRef(JsonNode jsonObject, TypeReference<T> typeReference) throws InternalErrorException {
        ObjectReader objectReader = OBJECT_MAPPER.readerFor(typeReference);
        try {
            return objectReader.readValue(jsonObject);
        } catch (IOException | IllegalArgumentException e) {
            throw new InternalErrorException("Error while parsing JSON object!", e);
        }
    }

    public static <T> T toPojo(JsonNode jsonObject, Class<T> pojoClass) {
        return OBJECT_MAPPER.convertValue(jsonObject, pojoClass);
    }

    public static String getStringNodeOrNull(JsonNode jsonObject, String nodeName) {
        JsonNode node = jsonObject.get(nodeName);
        if (node != null) {
            return node.asText(null);
        }
        return null;
    }

    public static Long getLongNodeOrNull(JsonNode jsonObject, String nodeName) {
        JsonNode node = jsonObject.get(nodeName);
        if (node != null) {
            return node.asLong();
        }
        return null;
    }

    public static Integer getIntegerNodeOrNull(JsonNode jsonObject, String nodeName) {
        JsonNode node = jsonObject.get(nodeName);
        if (node != null) {
            return node.asInt();
        }
        return null;
    }

    public static Boolean getBoolNodeOrNull(JsonNode jsonObject, String nodeName) {
        JsonNode node = jsonObject.get(nodeName);
        if (node != null) {
            return node.asBoolean();
        }
        return null;
    }

    /**
     * Converts a given JsonNode as a Map, by wringing its key/values. WARNING: Data will be lost during the conversion (e.g. Numbers can overflow!)
     *
     * @param jsonObject The given Json Object to convert
     * @return The Map containing the converted data. Data is for information only, can overflow
     */
    public static Map<String, Object> toMap(@Nonnull JsonNode jsonObject) {
        return OBJECT_MAPPER.convertValue(jsonObject, new TypeReference<Map<String, Object>>() {
        });
    }
}
