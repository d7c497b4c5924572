// Stand-in for the MessageML library's entity elements (org.finos.symphony.messageml.messagemlutils.elements), written from its callers.
package org.finos.symphony.messageml.messagemlutils.elements;

import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.finos.symphony.messageml.messagemlutils.util.XmlPrintStream;

/**
 * A node shown as a text ("@Jane Doe", "#tag", ...) that PresentationML renders as
 * {@code <span class="entity" data-entity-id="ID">text</span>} and the entity JSON describes under ID.
 */
public abstract class Entity extends Element {

  public static final String VERSION = "1.0";

  private final String entityId;

  protected Entity(Element parent, String messageMLTag, String entityId) {
    super(parent, messageMLTag);
    this.entityId = entityId;
  }

  /**
   * The text the entity shows.
   */
  public abstract String getText();

  /**
   * The entity's entry in the entity JSON.
   */
  protected abstract ObjectNode getEntityNode();

  @Override
  public void asPresentationML(XmlPrintStream out) {
    out.printElement("span", getText(), "class", "entity", "data-entity-id", entityId);
  }

  @Override
  public void asMarkdown(StringBuilder out) {
    out.append(getText());
  }

  @Override
  public void asText(StringBuilder out) {
    out.append(getText());
  }

  @Override
  public void buildEntityJson(ObjectNode entityJson) {
    entityJson.set(entityId, getEntityNode());
  }

  protected static ObjectNode entityNode(String type, String idType, Object idValue) {
    ObjectNode node = JsonNodeFactory.instance.objectNode();
    node.put("type", type);
    node.put("version", VERSION);
    ObjectNode id = node.putArray("id").addObject();
    id.put("type", idType);
    id.putPOJO("value", idValue);
    return node;
  }
}
