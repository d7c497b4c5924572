// Stand-in for the MessageML library's Link (org.finos.symphony.messageml.messagemlutils.elements), written from its callers.
package org.finos.symphony.messageml.messagemlutils.elements;

import java.net.URI;

import org.finos.symphony.messageml.messagemlutils.util.XmlPrintStream;

/**
 * A link; with no text of its own it shows its URI.
 */
public class Link extends Element {

  public static final String TAG = "a";

  private final URI uri;

  public Link(Element parent, URI uri) {
    super(parent, TAG);
    this.uri = uri;
    setAttribute("href", uri.toString());
  }

  @Override
  public void asPresentationML(XmlPrintStream out) {
    if (getChildren().isEmpty()) {
      out.printElement(TAG, uri.toString(), "href", uri.toString());
    } else {
      super.asPresentationML(out);
    }
  }

  @Override
  public void asMarkdown(StringBuilder out) {
    if (getChildren().isEmpty()) {
      out.append(uri);
    } else {
      super.asMarkdown(out);
    }
  }

  @Override
  public void asText(StringBuilder out) {
    if (getChildren().isEmpty()) {
      out.append(uri);
    } else {
      super.asText(out);
    }
  }
}
