// Stand-in for the MessageML library's BiFields (org.finos.symphony.messageml.messagemlutils.bi), written from its callers.
package org.finos.symphony.messageml.messagemlutils.bi;

/**
 * The usage counters a parse records. Message fields name a {@link BiItem} whose {@link #COUNT}
 * attribute is the count, and default to "0"; element items are named after the form element.
 */
public enum BiFields {
  MENTIONS("mentions", BiEventType.MESSAGEML_MESSAGE_SENT, "0"),
  HASHTAGS("hashtags", BiEventType.MESSAGEML_MESSAGE_SENT, "0"),
  CASHTAGS("cashtags", BiEventType.MESSAGEML_MESSAGE_SENT, "0"),
  LINKS("links", BiEventType.MESSAGEML_MESSAGE_SENT, "0"),
  TABLES("tables", BiEventType.MESSAGEML_MESSAGE_SENT, "0"),
  EMOJIS("emojis", BiEventType.MESSAGEML_MESSAGE_SENT, "0"),
  CHIME("chime", BiEventType.MESSAGEML_MESSAGE_SENT, "0"),
  COUNT("count", BiEventType.MESSAGEML_ELEMENT_SENT, null);

  private final String value;
  private final BiEventType type;
  private final String defaultValue;

  BiFields(String value, BiEventType type, String defaultValue) {
    this.value = value;
    this.type = type;
    this.defaultValue = defaultValue;
  }

  public String getValue() {
    return value;
  }

  public BiEventType getType() {
    return type;
  }

  public String getDefaultValue() {
    return defaultValue;
  }
}
