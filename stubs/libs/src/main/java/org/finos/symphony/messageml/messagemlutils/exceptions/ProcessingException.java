// Stand-in for the MessageML library's ProcessingException (org.finos.symphony.messageml.messagemlutils.exceptions), written from its callers.
package org.finos.symphony.messageml.messagemlutils.exceptions;

/**
 * The input may be fine, but something needed to process it failed.
 */
public class ProcessingException extends MessageMLException {

  public ProcessingException(String message) {
    super(message);
  }

  public ProcessingException(String message, Throwable cause) {
    super(message, cause);
  }
}
