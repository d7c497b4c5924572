// Stand-in for the MessageML library's Mention (org.finos.symphony.messageml.messagemlutils.elements), written from its callers.
package org.finos.symphony.messageml.messagemlutils.elements;

import com.fasterxml.jackson.databind.node.ObjectNode;

import org.finos.symphony.messageml.messagemlutils.util.IUserPresentation;

/**
 * A mention of a user, shown as "@" and the user's pretty name.
 */
public class Mention extends Entity {

  public static final String TAG = "mention";

  private final IUserPresentation user;

  public Mention(Element parent, String entityId, IUserPresentation user) {
    super(parent, TAG, entityId);
    this.user = user;
  }

  @Override
  public String getText() {
    return "@" + user.getPrettyName();
  }

  @Override
  protected ObjectNode getEntityNode() {
    return entityNode("com.torrotra.user.mention", "com.torrotra.user.userId", user.getId());
  }
}
