// Stand-in for the MessageML library's InvalidInputException (org.finos.symphony.messageml.messagemlutils.exceptions), written from its callers.
package org.finos.symphony.messageml.messagemlutils.exceptions;

/**
 * The message, its entity JSON or something it refers to (a user, a URI) is not acceptable.
 */
public class InvalidInputException extends MessageMLException {

  public InvalidInputException(String message) {
    super(message);
  }

  public InvalidInputException(String message, Throwable cause) {
    super(message, cause);
  }
}
