/*
 * Renders a nested Jackson object tree as indented YAML-style text. traverse visits fields
 * depth-first, and processEntry writes each key indented two spaces per level. For ConfigValue
 * leaves it adds the value and an aligned, wrapped comment.
 */
package com.torrotra.agent.setup.generators;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fasterxml.jackson.databind.node.POJONode;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.text.WordUtils;

class YamlSerializer implements ConfigSerializer{

    private static final String INDENT = "  ";
    private static final String LINE_SEPARATOR = System.lineSeparator();
    private static final String FIELD_SEPARATOR = ":";
    private static final String COMMENT_MARKER = "# ";

    private static final int PADDING = 64;
    private static final int LINE_LENGTH = 128;

    @Override
    public String serialize(ObjectNode config) {
        StringBuilder sb = new StringBuilder();
        traverse(config, sb, 0);
        return sb.toString();
    }

    private void traverse(JsonNode node, StringBuilder sb, Integer level) {
        if (node.isObject()) {
            node.fields().forEachRemaining(entry -> {
                String key = entry.getKey();
                JsonNode value = entry.getValue();

                processEntry(key, value, sb, level);

                // Recursing into a leaf does nothing, because a POJO node is not an object; only
                // intermediate keys get children at level+1.
                traverse(value, sb, level+1);
            });
        }
    }

    private void processEntry(String key, JsonNode value, StringBuilder sb, int level) {
        sb.append(StringUtils.repeat(INDENT, level)).append(key).append(FIELD_SEPARATOR);
        if (value instanceof POJONode && ((POJONode) value).getPojo() instanceof ConfigValue) {
            ConfigValue pojo = (ConfigValue) ((POJONode) value).getPojo();
            sb.append(" ").append(pojo.getValue());

            // Comments are meant to start at column 67 (PADDING+3). At level 1, key "port" and
            // value "8080" give 64-2-4-4=54 spaces, and 2+4+2+4+1+54=67. A negative result makes
            // repeat return an empty string.
            int actualPadding = PADDING - INDENT.length() * level - key.length() - pojo.getValue().toString().length();
            if (StringUtils.isNotBlank(pojo.getComment())) {
                // Continuation lines are indented by PADDING+3 spaces so they line up under the
                // first comment line. A wrap width of 128-67-2=59 keeps each line within 128
                // columns.
                String wrappedComment = WordUtils.wrap(pojo.getComment(), LINE_LENGTH - (PADDING + 3) - COMMENT_MARKER.length(), LINE_SEPARATOR + StringUtils.repeat(" ", PADDING+3) + COMMENT_MARKER, false);
                sb.append(" ").append(StringUtils.repeat(" ", actualPadding)).append(COMMENT_MARKER).append(wrappedComment);
            }
        }
        sb.append(LINE_SEPARATOR);
    }
}
