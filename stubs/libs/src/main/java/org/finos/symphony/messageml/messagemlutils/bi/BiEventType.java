// Stand-in for the MessageML library's BiEventType (org.finos.symphony.messageml.messagemlutils.bi), written from its callers.
package org.finos.symphony.messageml.messagemlutils.bi;

/**
 * The two usage events a parsed message gives: one for the message, one per kind of form element.
 */
public enum BiEventType {
  MESSAGEML_MESSAGE_SENT("MESSAGEML_MESSAGE_SENT"),
  MESSAGEML_ELEMENT_SENT("MESSAGEML_ELEMENT_SENT");

  private final String type;

  BiEventType(String type) {
    this.type = type;
  }

  public String getType() {
    return type;
  }
}
