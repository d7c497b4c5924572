// Stand-in for the MessageML library's formatting and form elements (org.finos.symphony.messageml.messagemlutils.elements), written from its callers.
package org.finos.symphony.messageml.messagemlutils.elements;

import java.util.Set;

import org.finos.symphony.messageml.messagemlutils.util.XmlPrintStream;

/**
 * An element that PresentationML keeps as it is (b, p, ul, table, button, ...), with its markdown and
 * plain-text forms.
 */
public class GenericElement extends Element {

  private static final Set<String> EMPTY = Set.of("br", "hr", "img");
  private static final Set<String> BLOCKS = Set.of("p", "div", "br", "hr", "li", "tr", "h1", "h2", "h3", "h4", "h5",
      "h6", "pre", "ul", "ol", "table", "card", "header", "body", "form");

  public GenericElement(Element parent, String tag) {
    super(parent, tag);
  }

  @Override
  public void asPresentationML(XmlPrintStream out) {
    if (EMPTY.contains(getMessageMLTag())) {
      out.printElement(getMessageMLTag(), null, getAttributes());
    } else {
      super.asPresentationML(out);
    }
  }

  @Override
  public void asMarkdown(StringBuilder out) {
    switch (getMessageMLTag()) {
      case "b":
      case "strong":
        wrapMarkdown(out, "**", "**");
        break;
      case "i":
      case "em":
        wrapMarkdown(out, "_", "_");
        break;
      case "br":
        out.append('\n');
        break;
      case "ul":
      case "ol":
        wrapMarkdown(out, "\n\n", "");
        break;
      case "li":
        wrapMarkdown(out, " - ", "\n");
        break;
      case "td":
      case "th":
        wrapMarkdown(out, "", " | ");
        break;
      default:
        wrapMarkdown(out, "", BLOCKS.contains(getMessageMLTag()) ? "\n" : "");
    }
  }

  @Override
  public void asText(StringBuilder out) {
    boolean block = BLOCKS.contains(getMessageMLTag());
    if (block) {
      out.append('\n');
    }
    super.asText(out);
    if (block) {
      out.append('\n');
    } else if ("td".equals(getMessageMLTag()) || "th".equals(getMessageMLTag())) {
      out.append(' ');
    }
  }

  private void wrapMarkdown(StringBuilder out, String before, String after) {
    out.append(before);
    super.asMarkdown(out);
    out.append(after);
  }
}
