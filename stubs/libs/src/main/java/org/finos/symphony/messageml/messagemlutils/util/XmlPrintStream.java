// Stand-in for the MessageML library's XmlPrintStream (org.finos.symphony.messageml.messagemlutils.util), written from its callers.
package org.finos.symphony.messageml.messagemlutils.util;

import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Map;

/**
 * Writes XML: elements with escaped attribute values and escaped text. {@link #closeElement()}
 * closes the element opened last.
 */
public class XmlPrintStream extends PrintStream {

  private final Deque<String> open = new ArrayDeque<>();

  public XmlPrintStream(OutputStream out) {
    super(out, true, StandardCharsets.UTF_8);
  }

  public void openElement(String name, Map<String, String> attributes) {
    print('<' + name + attributes(attributes) + '>');
    open.push(name);
  }

  public void openElement(String name, String... attributePairs) {
    openElement(name, pairs(attributePairs));
  }

  public void closeElement() {
    print("</" + open.pop() + '>');
  }

  /**
   * Prints an empty element, e.g. {@code <br/>}.
   */
  public void printElement(String name) {
    print('<' + name + "/>");
  }

  /**
   * Prints {@code <name a="v">text</name>}, or {@code <name a="v"/>} when text is null.
   */
  public void printElement(String name, String text, String... attributePairs) {
    printElement(name, text, pairs(attributePairs));
  }

  public void printElement(String name, String text, Map<String, String> attributeMap) {
    String attributes = attributes(attributeMap);
    if (text == null) {
      print('<' + name + attributes + "/>");
    } else {
      print('<' + name + attributes + '>' + escape(text) + "</" + name + '>');
    }
  }

  public void printText(String text) {
    print(escape(text));
  }

  private static String escape(String text) {
    StringBuilder escaped = new StringBuilder(text.length());
    for (char c : text.toCharArray()) {
      switch (c) {
        case '&': escaped.append("&amp;"); break;
        case '<': escaped.append("&lt;"); break;
        case '>': escaped.append("&gt;"); break;
        case '"': escaped.append("&quot;"); break;
        default: escaped.append(c);
      }
    }
    return escaped.toString();
  }

  private static Map<String, String> pairs(String... attributePairs) {
    Map<String, String> attributes = new java.util.LinkedHashMap<>();
    for (int i = 0; i + 1 < attributePairs.length; i += 2) {
      attributes.put(attributePairs[i], attributePairs[i + 1]);
    }
    return attributes;
  }

  private static String attributes(Map<String, String> attributes) {
    StringBuilder result = new StringBuilder();
    if (attributes != null) {
      attributes.forEach((key, value) -> {
        if (value != null) {
          result.append(' ').append(key).append("=\"").append(escape(value)).append('"');
        }
      });
    }
    return result.toString();
  }
}
