// Stand-in for the MessageML library's FormatEnum (org.finos.symphony.messageml.messagemlutils.elements), written from its callers.
package org.finos.symphony.messageml.messagemlutils.elements;

/**
 * The format an element was read from.
 */
public enum FormatEnum {
  MESSAGEML,
  PRESENTATIONML
}
