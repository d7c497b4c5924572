package com.torrotra.agent.crypto.http.codec;

/**
 * Error raised when the content type is invalid.
 *
 */
public class InvalidContentType extends RuntimeException {

}
