// Stand-in for the MessageML library's Emoji (org.finos.symphony.messageml.messagemlutils.elements), written from its callers.
package org.finos.symphony.messageml.messagemlutils.elements;

import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;

/**
 * An emoji given by its short code ({@code <emoji shortcode="smile"/>}), shown ":smile:".
 */
public class Emoji extends Entity {

  public static final String TAG = "emoji";

  private final String shortcode;

  public Emoji(Element parent, String entityId, String shortcode) {
    super(parent, TAG, entityId);
    this.shortcode = shortcode;
  }

  @Override
  public String getText() {
    return ":" + shortcode + ":";
  }

  @Override
  protected ObjectNode getEntityNode() {
    ObjectNode node = JsonNodeFactory.instance.objectNode();
    node.put("type", "com.torrotra.emoji");
    node.put("version", VERSION);
    node.putObject("data").put("shortcode", shortcode);
    return node;
  }
}
