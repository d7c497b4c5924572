// Stand-in for the MessageML library's text node (org.finos.symphony.messageml.messagemlutils.elements), written from its callers.
package org.finos.symphony.messageml.messagemlutils.elements;

import org.finos.symphony.messageml.messagemlutils.util.XmlPrintStream;

public class TextNode extends Element {

  private final String text;

  public TextNode(Element parent, String text) {
    super(parent, "#text");
    this.text = text;
  }

  @Override
  public void asPresentationML(XmlPrintStream out) {
    out.printText(text);
  }

  /**
   * Markdown marks (backslash, '-', '*', '_') are escaped with a backslash.
   */
  @Override
  public void asMarkdown(StringBuilder out) {
    for (char c : text.toCharArray()) {
      if (c == '\\' || c == '-' || c == '*' || c == '_') {
        out.append('\\');
      }
      out.append(c);
    }
  }

  @Override
  public void asText(StringBuilder out) {
    out.append(text);
  }
}
