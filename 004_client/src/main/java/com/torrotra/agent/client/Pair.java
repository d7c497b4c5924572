package com.torrotra.agent.client;

/**
 * One query parameter of a request: its name and its value; the package's name for agent-api's
 * {@link com.torrotra.agent.api.Pair}.
 */
public class Pair extends com.torrotra.agent.api.Pair {

    public Pair(String name, String value) {
        super(name, value);
    }
}
