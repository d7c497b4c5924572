package com.torrotra.agent.api.exceptions;

/**
 *
 *This class throws when the message content is invalid json.
 */
public class InvalidMessageJSONException extends Throwable {

    /**
     * Extends Throwable directly, so catch (Exception) does not catch it.
     */
    public InvalidMessageJSONException(String s) {
        super(s);
    }
}
