/*
 * Holds the property key strings used in BI event maps. One enum has the keys for message and
 * element events, and the other has the keys for API call events.
 */
package com.torrotra.agent.bi.model;

import lombok.AllArgsConstructor;
import lombok.Getter;

public class BiProperties {
    @Getter
    @AllArgsConstructor
    public enum CommonBiProperties {
        MESSAGE_ID("messageId"),
        STREAM_ID("streamId"),
        /**
         * The same user_agent key also appears in ApiBiProperties, so both kinds of event use one
         * name for it.
         */
        USER_AGENT("user_agent"),
        VERSION ("version"),
        MESSAGEML_LIBRARY_VERSION ("libraryversion"),
        STREAM_TYPE("streamtype"),
        ELEMENT ("element");

        private final String value;
    }

    @Getter
    @AllArgsConstructor
    public enum ApiBiProperties {
        API("api"),
        USER_AGENT("user_agent"),
        REQUEST_CODE("request_code"),
        REQUEST_TIME("request_time"),
        APP_ID("appId"),
        IS_DEPRECATED("is_deprecated");

        private final String value;
    }
}
