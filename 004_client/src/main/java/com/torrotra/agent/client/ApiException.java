package com.torrotra.agent.client;

import java.util.List;
import java.util.Map;

/**
 * A service answered a request with a status outside 2xx, or the request got no answer (code 0).
 * Unchecked, so the generated APIs and their callers need not declare it.
 */
public class ApiException extends RuntimeException {
    private final int code;
    private final transient Map<String, List<String>> responseHeaders;
    private final String responseBody;

    public ApiException(int code, String message, Map<String, List<String>> responseHeaders, String responseBody) {
        super(message);
        this.code = code;
        this.responseHeaders = responseHeaders;
        this.responseBody = responseBody;
    }

    /**
     * The request got no answer, e.g. the connection was refused: code 0, no headers, empty body.
     */
    public ApiException(Throwable cause) {
        this(0, cause.getMessage(), Map.of(), "");
        initCause(cause);
    }

    /**
     * The HTTP status of the answer, 0 when none came.
     */
    public int getCode() {
        return code;
    }

    public Map<String, List<String>> getResponseHeaders() {
        return responseHeaders;
    }

    /**
     * The body of the answer as text, empty when it had none.
     */
    public String getResponseBody() {
        return responseBody;
    }
}
