// Stand-in for the MessageML library's Element (org.finos.symphony.messageml.messagemlutils.elements), written from its callers.
package org.finos.symphony.messageml.messagemlutils.elements;

import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.finos.symphony.messageml.messagemlutils.util.XmlPrintStream;

/**
 * A node of a parsed message. Each node renders itself as PresentationML, as markdown and as plain
 * text; entity nodes also add their entry to the entity JSON.
 */
public abstract class Element {

  private final Element parent;
  private final String messageMLTag;
  private final Map<String, String> attributes = new LinkedHashMap<>();
  private final List<Element> children = new ArrayList<>();

  protected Element(Element parent, String messageMLTag) {
    this.parent = parent;
    this.messageMLTag = messageMLTag;
  }

  public Element getParent() {
    return parent;
  }

  public String getMessageMLTag() {
    return messageMLTag;
  }

  public Map<String, String> getAttributes() {
    return attributes;
  }

  public void setAttribute(String name, String value) {
    attributes.put(name, value);
  }

  public List<Element> getChildren() {
    return children;
  }

  public void addChild(Element child) {
    children.add(child);
  }

  /**
   * All elements of the given type in this subtree, this one included, in document order.
   */
  public List<Element> findElements(Class<? extends Element> type) {
    List<Element> found = new ArrayList<>();
    if (type.isInstance(this)) {
      found.add(this);
    }
    for (Element child : children) {
      found.addAll(child.findElements(type));
    }
    return found;
  }

  public void asPresentationML(XmlPrintStream out) {
    out.openElement(messageMLTag, attributes);
    childrenAsPresentationML(out);
    out.closeElement();
  }

  public void asMarkdown(StringBuilder out) {
    for (Element child : children) {
      child.asMarkdown(out);
    }
  }

  public void asText(StringBuilder out) {
    for (Element child : children) {
      child.asText(out);
    }
  }

  /**
   * Adds this node's entries, and its children's, to the entity JSON.
   */
  public void buildEntityJson(ObjectNode entityJson) {
    for (Element child : children) {
      child.buildEntityJson(entityJson);
    }
  }

  protected void childrenAsPresentationML(XmlPrintStream out) {
    for (Element child : children) {
      child.asPresentationML(out);
    }
  }
}
