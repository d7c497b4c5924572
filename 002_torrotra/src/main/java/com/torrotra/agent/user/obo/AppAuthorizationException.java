/*
 * Checked exception that carries an authorization failure message together with the HTTP status
 * code to report.
 */
package com.torrotra.agent.user.obo;

import lombok.Getter;

@Getter
public class AppAuthorizationException extends Exception {
    private int httpStatusCode;

    public AppAuthorizationException(String message, int code) {
        super(message);
        this.httpStatusCode = code;
    }
}
