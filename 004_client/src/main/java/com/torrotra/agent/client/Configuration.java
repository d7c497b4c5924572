/*
 * Keeps one shared ApiClient in a static field that callers read or replace; the private
 * constructor throws, so no instance exists.
 */
package com.torrotra.agent.client;

public class Configuration {
    private static ApiClient defaultApiClient = new ApiClient();

    private Configuration() throws IllegalAccessException {
        throw new IllegalAccessException("Utility class.");
    }

    public static ApiClient getDefaultApiClient(){
        return defaultApiClient;
    }

    /**
     * Later getDefaultApiClient calls return this value; there is no null check.
     */
    public static void setDefaultApiClient(ApiClient apiClient){
        defaultApiClient = apiClient;
    }
}
