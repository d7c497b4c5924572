// Stand-in for the MessageML library's MessageMLException (org.finos.symphony.messageml.messagemlutils.exceptions), written from its callers.
package org.finos.symphony.messageml.messagemlutils.exceptions;

/**
 * Base of the errors raised while reading or rendering MessageML.
 */
public class MessageMLException extends Exception {

  public MessageMLException(String message) {
    super(message);
  }

  public MessageMLException(String message, Throwable cause) {
    super(message, cause);
  }
}
