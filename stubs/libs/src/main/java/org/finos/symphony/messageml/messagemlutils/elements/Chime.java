// Stand-in for the MessageML library's Chime (org.finos.symphony.messageml.messagemlutils.elements), written from its callers.
package org.finos.symphony.messageml.messagemlutils.elements;

import org.finos.symphony.messageml.messagemlutils.util.XmlPrintStream;

/**
 * A chime: a message that rings instead of showing text. It renders as an empty {@code <chime/>}
 * and adds no text.
 */
public class Chime extends Element {

  public static final String TAG = "chime";

  private final FormatEnum format;

  public Chime(Element parent, FormatEnum format) {
    super(parent, TAG);
    this.format = format;
  }

  public FormatEnum getFormat() {
    return format;
  }

  @Override
  public void asPresentationML(XmlPrintStream out) {
    out.printElement(TAG);
  }
}
