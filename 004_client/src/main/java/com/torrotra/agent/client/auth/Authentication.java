package com.torrotra.agent.client.auth;

import com.torrotra.agent.client.Pair;

import java.util.List;
import java.util.Map;

/**
 * A method for authenticating a request to the Symphony API.
 *
 * Implementations of this interface insert authentication parameters/headers/etc. into the request.
 */
@FunctionalInterface
public interface Authentication {

    /**
     * Apply authentication settings to header and query parameters.
     *
     * @param queryParams List of query parameters
     * @param headerParams Map of header parameters
     */
    void applyToParams(List<Pair> queryParams, Map<String, String> headerParams);
}
