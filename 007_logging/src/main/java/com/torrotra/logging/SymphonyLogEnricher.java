/*
 * Writes key="value" pairs and free text into a StringBuilder owned by the caller, with each piece
 * followed by one space. Successive calls therefore give text such as type="db" resource="users"
 * done . SymphonyResourceLogBuilder seeds and extends its buffer through these static methods.
 */
package com.torrotra.logging;

/*
 * Helper class for formatting log message into structure enabled format
 */
class SymphonyLogEnricher {
    public static final char PAIR_DELIM = ' ';  
    public static final char KV_DELIM = '=';
    public static final char QUOTE = '"';
    
    public static void setResource(StringBuilder builder, String type, String resource) {
        appendPair(builder, "type", type);
        appendPair(builder, "resource", resource);
    }
    
    public static void setResource(StringBuilder builder, String type) {
        appendPair(builder, "type", type);
    }
    
    /**
     * For example, key "n" and value "3" give n="3" followed by a space. A null value is written
     * as null between the quotes.
     */
    public static void appendPair(StringBuilder builder, String key, String value) {
        builder.append(key)
               .append(KV_DELIM)
               .append(QUOTE)
               .append(value)
               .append(QUOTE)
               .append(PAIR_DELIM);
    }
    
    public static void appendMessage(StringBuilder builder, String message) {
        builder.append(message).append(PAIR_DELIM);
    }
}
