// Stand-in for the MessageML library's MessageML root element (org.finos.symphony.messageml.messagemlutils.elements), written from its callers.
package org.finos.symphony.messageml.messagemlutils.elements;

import org.finos.symphony.messageml.messagemlutils.util.XmlPrintStream;

/**
 * The root of a parsed message; rendered as the PresentationML {@code div}.
 */
public class MessageML extends Element {

  public static final String MESSAGEML_TAG = "messageML";
  public static final String PRESENTATIONML_VERSION = "2.0";

  public MessageML() {
    super(null, MESSAGEML_TAG);
  }

  @Override
  public void asPresentationML(XmlPrintStream out) {
    out.openElement("div", "data-format", "PresentationML", "data-version", PRESENTATIONML_VERSION);
    childrenAsPresentationML(out);
    out.closeElement();
  }
}
