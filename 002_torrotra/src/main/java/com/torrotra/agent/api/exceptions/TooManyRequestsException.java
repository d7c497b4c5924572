/*
 * Exception answered as HTTP 429 with the standard reason phrase. It holds an optional list of
 * Retry-After values, which is empty when built without a list. responsePayload gives a fixed JSON
 * body with code 429 and that message.
 */
package com.torrotra.agent.api.exceptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.springframework.http.HttpStatus;

public class TooManyRequestsException extends SymphonySwaggerException {

    private final transient Optional<List<String>> retryAfter;

    public TooManyRequestsException() {
        super(HttpStatus.TOO_MANY_REQUESTS, HttpStatus.TOO_MANY_REQUESTS.getReasonPhrase());
        retryAfter = Optional.empty();
    }

    public TooManyRequestsException(final List<String> retryAfter) {
        super(HttpStatus.TOO_MANY_REQUESTS, HttpStatus.TOO_MANY_REQUESTS, HttpStatus.TOO_MANY_REQUESTS.getReasonPhrase(), null);
        // The list is copied, so later changes to the caller's list do not alter the stored
        // values.
        this.retryAfter = Optional.of(new ArrayList<>(retryAfter));
    }

    public Optional<List<String>> getRetryAfter() {
        return retryAfter;
    }

    public static String responsePayload() {
        return "{\n    \"code\": 429,\n    \"message\": \"Too Many Requests\"\n}";
    }
}
