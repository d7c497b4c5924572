/*
 * Holds one set of credentials for outgoing HTTP calls: the name the session token is sent under,
 * the CSRF header name, and an optional extra header name. The three names are fixed at
 * construction, while the session and additionalSession values are filled in later through the
 * Lombok setters. AbstractSymphonyAction reads all of them when it builds a request.
 */
package com.torrotra.agent.crypto;

import javax.annotation.Nullable;

import lombok.Getter;
import lombok.Setter;
import lombok.extern.slf4j.Slf4j;

@Getter
@Setter
@Slf4j
public class Auth {

  public static final String AUTH_HEADER_CSRF_KM_NAME = "x-km-csrf-token";
  public static final String AUTH_HEADER_CSRF_SYM_NAME = "x-symphony-csrf-token";
  public static final String AUTH_HEADER = "Authorization";
  public static final String KM_SESSION_HEADER = "kmsession";
  public static final String SKD_OBO_HEADER = "X-Symphony-Can-Get-Session-OBO-Token";
  public static final String SKEY_HEADER = "skey";

  private final String csrfTokenName;
  private final String sessionName;
  /**
   * This is null for keyManagerAuth, which is harmless because setAuthToken only sends the extra
   * header when additionalSession is non-null.
   */
  @Nullable private final String additionalSessionName;
  private String session;
  private String additionalSession;

  public Auth(String sessionName, String csrfTokenName, String additionalSessionName) {
    this.sessionName = sessionName;
    this.csrfTokenName = csrfTokenName;
    this.additionalSessionName = additionalSessionName;
  }

  @Override
  public String toString() {
    // Only the session name is printed, so toString never includes the session or
    // additionalSession token values.
    return "Auth{sessionName='" + sessionName + "'}";
  }

}
