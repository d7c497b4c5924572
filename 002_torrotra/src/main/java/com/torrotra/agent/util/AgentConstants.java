package com.torrotra.agent.util;

import com.torrotra.agent.message.messageml.v1.MessageMLVersion;

import java.time.Duration;

public class AgentConstants {

    // Session cookie name
    public static final String SESSION_COOKIE_NAME = "skey";

    // CSRF header name
    public static final String CSRF_HEADER_NAME = "x-symphony-csrf-token";

    // User agent name string to be used by HTTP client during requests
    public static final String USER_AGENT_STRING = "Symphony-API-Agent";

    // Session token name to be used as request parameter with some pod's REST APIs (e.g. extended endpoints)
    public static final String SESSION_TOKEN_NAME = "sessionToken";

    // Authorization token name to be used as request parameter with some pod's REST APIs (e.g. Key Manager extended endpoints)
    public static final String AUTH_TOKEN_NAME = "Authorization";

    public static final String KEY_MANAGER_TOKEN_NAME = "keyManagerToken";

    // Content export service role name    
    public static final String CONTENT_EXPORT_SERVICE_ROLE = "CONTENT_EXPORT_SERVICE";
    
    // Basic agent role name
    public static final String AGENT_ROLE = "AGENT";

    // Generic session parameter to be used as key in a Map<String, Object> session context.
    // The actual value refers to Agent SbeSession object;
    public static final String SESSION = "session";

    public static final String X_TRACE_ID = "X-Trace-Id";
    
    // Expiration time of a MtCache entry for a tenant configuration
    public static final Duration TENANT_EXPIRATION = Duration.ofDays(1);

    // MessageML version supported
    public static final MessageMLVersion MML_VERSION = MessageMLVersion.MessageML_V2;
    
    private AgentConstants() {
        // class not meant for instantiation
    }
}
