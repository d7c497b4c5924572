// Stand-in for the MessageML library's hashtag and cashtag elements (org.finos.symphony.messageml.messagemlutils.elements), written from its callers.
package org.finos.symphony.messageml.messagemlutils.elements;

import com.fasterxml.jackson.databind.node.ObjectNode;

/**
 * A hashtag ({@code <hash tag="x"/>}, shown "#x") or cashtag ({@code <cash tag="x"/>}, shown "$x").
 */
public class Keyword extends Entity {

  public static final String HASH_TAG = "hash";
  public static final String CASH_TAG = "cash";

  private final String tag;

  public Keyword(Element parent, String messageMLTag, String entityId, String tag) {
    super(parent, messageMLTag, entityId);
    this.tag = tag;
  }

  public boolean isCashTag() {
    return CASH_TAG.equals(getMessageMLTag());
  }

  @Override
  public String getText() {
    return (isCashTag() ? "$" : "#") + tag;
  }

  @Override
  protected ObjectNode getEntityNode() {
    return entityNode("com.torrotra.taxonomy", isCashTag() ? "com.torrotra.cashtag" : "com.torrotra.hashtag", tag);
  }
}
