package com.torrotra.agent.api.exceptions;

/**
 *
 *This class throws when the message content is invalid json.
 */
public class InvalidMessageJSONException extends Exception {

    /**
     * A checked Exception, so catch (Exception) catches it.
     */
    public InvalidMessageJSONException(String s) {
        super(s);
    }
}
