/*
 * Flattens a nested Jackson object tree into properties text. traverse walks objects depth-first
 * and pushes each key on a stack. processEntry writes one key=value line for every ConfigValue
 * leaf, with its wrapped comment before it and a blank line after it.
 */
package com.torrotra.agent.setup.generators;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fasterxml.jackson.databind.node.POJONode;

import java.util.ArrayDeque;
import java.util.Deque;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.text.WordUtils;

class PropsSerializer implements ConfigSerializer {

    private static final String LINE_SEPARATOR = System.lineSeparator();
    private static final String FIELD_SEPARATOR = ".";
    private static final String VALUE_SEPARATOR = "=";
    private static final String COMMENT_MARKER = "# ";
    private static final int LINE_LENGTH = 128;

    @Override
    public String serialize(ObjectNode config) {
        StringBuilder sb = new StringBuilder();
        Deque<String> keyAccumulator = new ArrayDeque<>();
        traverse(config, sb, keyAccumulator);
        return sb.toString();
    }

    private void traverse(JsonNode node, StringBuilder sb, Deque<String> keyAccumulator) {
        if (node.isObject()) {
            node.fields().forEachRemaining(entry -> {
                String key = entry.getKey();
                JsonNode value = entry.getValue();
                // Each key is pushed before the recursion and popped after it, so the stack always
                // equals the current path and sibling keys never leak into each other's names.
                keyAccumulator.push(key);
                processEntry(value, sb, keyAccumulator);

                traverse(value, sb, keyAccumulator);
                keyAccumulator.pop();
            });
        }
    }

    private void processEntry(JsonNode value, StringBuilder sb, Deque<String> keyAccumulator) {
        if (value instanceof POJONode && ((POJONode) value).getPojo() instanceof ConfigValue) {
            ConfigValue pojo = (ConfigValue) ((POJONode) value).getPojo();
            // The break string is a newline plus the marker, so every wrapped continuation line is
            // also a comment; the first line's marker is added below.
            String wrappedComment = WordUtils.wrap(pojo.getComment(), LINE_LENGTH, LINE_SEPARATOR + COMMENT_MARKER, false);
            if (StringUtils.isNotBlank(pojo.getComment())) {

                sb.append(COMMENT_MARKER).append(wrappedComment).append(LINE_SEPARATOR);
            }
            // The deque holds the path deepest key first, so the descending iterator yields it
            // root first: the stack [port, server, agent] joins as agent.server.port.
            sb.append(StringUtils.join(keyAccumulator.descendingIterator(), FIELD_SEPARATOR));
            sb.append("=").append(pojo.getValue()).append(LINE_SEPARATOR);
            sb.append(LINE_SEPARATOR);
        }
    }
}
