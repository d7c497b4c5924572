// Stand-in for the MessageML library's MessageMLContext (org.finos.symphony.messageml.messagemlutils), written from its callers.
package org.finos.symphony.messageml.messagemlutils;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.finos.symphony.messageml.messagemlutils.bi.BiContext;
import org.finos.symphony.messageml.messagemlutils.elements.MessageML;
import org.finos.symphony.messageml.messagemlutils.exceptions.InvalidInputException;
import org.finos.symphony.messageml.messagemlutils.exceptions.ProcessingException;
import org.finos.symphony.messageml.messagemlutils.util.IDataProvider;
import org.finos.symphony.messageml.messagemlutils.util.XmlPrintStream;

/**
 * Reads one message, either as MessageML (XML, read with the JDK parser) or as markdown with its
 * entity and media JSON, and gives it back as PresentationML, markdown, plain text and entity JSON,
 * with the usage counts of what it held. The getters render the current tree, so an element added
 * after parsing (a chime) shows up in them.
 */
public class MessageMLContext {

  private static final ObjectMapper MAPPER = new ObjectMapper();

  private final IDataProvider dataProvider;
  private MessageML messageML;
  private ObjectNode entityJson;
  private BiContext biContext = new BiContext();
  private int entityCounter;

  public MessageMLContext(IDataProvider dataProvider) {
    this.dataProvider = dataProvider;
  }

  /**
   * No element of this replacement is behind the beta switch, so the flag changes nothing.
   */
  public MessageMLContext(IDataProvider dataProvider, boolean betaFeaturesEnabled) {
    this(dataProvider);
  }

  /**
   * @param message    a {@code <messageML>} document (a PresentationML {@code div} root is read the same way)
   * @param entityJson the message's entity JSON object, or null/blank for none
   * @param version    the MessageML version the sender used; only the 2.0 syntax is read
   * @throws InvalidInputException on malformed XML, an unknown element, a missing attribute, an unknown user
   * @throws ProcessingException   when a lookup needed by the message failed
   * @throws IOException           when the entity JSON is not JSON
   */
  public void parseMessageML(String message, String entityJson, String version)
      throws InvalidInputException, ProcessingException, IOException {
    reset();
    ObjectNode data = JsonNodeFactory.instance.objectNode();
    if (entityJson != null && !entityJson.isBlank()) {
      JsonNode node = MAPPER.readTree(entityJson);
      if (!node.isObject()) {
        throw new InvalidInputException("Entity JSON must be a JSON object");
      }
      data = (ObjectNode) node;
    }
    this.messageML = new MessageMLParser(this).parse(message);
    this.entityJson = data;
  }

  /**
   * Reads markdown ("**bold**", "_italic_", backslash escapes, new lines) whose mentions, hashtags,
   * cashtags and links are given by index ranges in {@code entities} ("userMentions", "hashtags",
   * "urls") and whose tables ("excel-rcp") are placed by index in {@code media.content}.
   *
   * @throws IllegalArgumentException when an index is out of range, two entities overlap, or a table
   *     falls inside emphasis
   */
  public void parseMarkdown(String markdown, JsonNode entities, JsonNode media) throws InvalidInputException {
    reset();
    this.messageML = new MarkdownParser(this).parse(markdown == null ? "" : markdown, entities, media);
    this.entityJson = JsonNodeFactory.instance.objectNode();
  }

  public MessageML getMessageML() {
    return parsed();
  }

  public String getPresentationML() {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    try (XmlPrintStream out = new XmlPrintStream(bytes)) {
      parsed().asPresentationML(out);
    }
    return bytes.toString(StandardCharsets.UTF_8);
  }

  public String getMarkdown() {
    StringBuilder out = new StringBuilder();
    parsed().asMarkdown(out);
    return out.toString();
  }

  /**
   * The given entity JSON plus one entry per mention, hashtag, cashtag and emoji.
   */
  public ObjectNode getEntityJson() {
    ObjectNode result = parsedEntityJson().deepCopy();
    messageML.buildEntityJson(result);
    return result;
  }

  /**
   * The message as plain text, white space collapsed; with {@code keepLineBreaks} the line breaks
   * stay, otherwise everything is on one line.
   */
  public String getText(boolean keepLineBreaks) {
    StringBuilder out = new StringBuilder();
    parsed().asText(out);
    String text = out.toString().replace('\u00a0', ' ');
    if (!keepLineBreaks) {
      return text.replaceAll("\\s+", " ").trim();
    }
    return text.replaceAll("[ \\t]+", " ").replaceAll(" ?\\n ?", "\n").replaceAll("\\n{2,}", "\n").trim();
  }

  public BiContext getBiContext() {
    return biContext;
  }

  IDataProvider getDataProvider() {
    return dataProvider;
  }

  String nextEntityId(String kind) {
    return kind + (++entityCounter);
  }

  private void reset() {
    this.messageML = null;
    this.entityJson = null;
    this.biContext = new BiContext();
    this.entityCounter = 0;
  }

  private MessageML parsed() {
    if (messageML == null) {
      throw new IllegalStateException("No message has been parsed");
    }
    return messageML;
  }

  private ObjectNode parsedEntityJson() {
    parsed();
    return entityJson;
  }
}
