/*
 * Helpers for log output: trimming tokens to their last characters and choosing debug or info
 * level per endpoint.
 */
package com.torrotra.agent.util;

import java.util.List;

import org.slf4j.Logger;

public class LoggingUtils {

    public static final int TOKEN_FRAGMENT_SIZE = 10;

    private LoggingUtils() {
        // class not meant for instantiation
    }

    public static String getLastCharactersFromAuthToken(final String authToken) {
        return getLastCharacters(authToken, TOKEN_FRAGMENT_SIZE);
    }

    public static String getLastCharacters(String text, int size) {
       // Keeps the last size characters, so "abcdefghijkl" with 10 gives "cdefghijkl"; null and
       // shorter strings come back unchanged.
       return (text != null && text.length() >= size) ? text.substring(text.length() - size) : text;
    }

    private static boolean isDebugLevelOnlyEndpoint(String endpointPath, List<String> endpointsList) {
        // Each entry is a regex that must match the whole path: "/v1/.*" matches "/v1/health",
        // which then logs at debug.
        return endpointsList.stream().anyMatch(endpointPath::matches) ;
    }

    public static void log(Logger log, String endpoint, List<String> endpointsList, String messageFormat, Object... params) {
        if (isDebugLevelOnlyEndpoint(endpoint, endpointsList)) {
            log.debug(messageFormat, params);
        } else {
            log.info(messageFormat, params);
        }
    }

}
