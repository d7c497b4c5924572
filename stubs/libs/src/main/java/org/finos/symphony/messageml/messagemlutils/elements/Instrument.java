// Stand-in for the MessageML library's financial-instrument tag (org.finos.symphony.messageml.messagemlutils.elements), written from its callers.
package org.finos.symphony.messageml.messagemlutils.elements;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

/**
 * A financial instrument named by one or more of its identifiers ({@code <instrument ticker="x"/>},
 * {@code isin="..."}, {@code figi="..."}) and resolved by the data provider; shown as the cashtag of its
 * ticker, "$x", and described in the entity JSON by the resolved instrument.
 */
public class Instrument extends Entity {

  public static final String TAG = "instrument";

  private final JsonNode instrument;

  public Instrument(Element parent, String entityId, JsonNode instrument) {
    super(parent, TAG, entityId);
    this.instrument = instrument;
  }

  @Override
  public String getText() {
    return "$" + instrument.path("ticker").asText();
  }

  @Override
  protected ObjectNode getEntityNode() {
    return entityNode("com.torrotra.taxonomy", "com.torrotra.instrument", instrument);
  }
}
