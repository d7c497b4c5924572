// Stand-in for the MessageML library's Chime (org.finos.symphony.messageml.messagemlutils.elements), written from its callers.
package org.finos.symphony.messageml.messagemlutils.elements;

import org.finos.symphony.messageml.messagemlutils.util.XmlPrintStream;

/**
 * A chime: a message that rings instead of showing text. It renders as an empty {@code <chime/>}
 * and adds no text, whichever format it was read from.
 */
public class Chime extends Element {

  public static final String TAG = "chime";

  public Chime(Element parent, FormatEnum format) {
    super(parent, TAG);
  }

  @Override
  public void asPresentationML(XmlPrintStream out) {
    out.printElement(TAG);
  }
}
