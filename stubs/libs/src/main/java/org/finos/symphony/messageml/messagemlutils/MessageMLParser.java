// Stand-in for the MessageML library's MessageML reader (org.finos.symphony.messageml.messagemlutils), written from its callers.
package org.finos.symphony.messageml.messagemlutils;

import java.io.IOException;
import java.io.StringReader;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;
import java.util.Set;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import com.fasterxml.jackson.databind.JsonNode;

import org.finos.symphony.messageml.messagemlutils.bi.BiFields;
import org.finos.symphony.messageml.messagemlutils.elements.Chime;
import org.finos.symphony.messageml.messagemlutils.elements.Element;
import org.finos.symphony.messageml.messagemlutils.elements.Emoji;
import org.finos.symphony.messageml.messagemlutils.elements.Form;
import org.finos.symphony.messageml.messagemlutils.elements.FormatEnum;
import org.finos.symphony.messageml.messagemlutils.elements.GenericElement;
import org.finos.symphony.messageml.messagemlutils.elements.Instrument;
import org.finos.symphony.messageml.messagemlutils.elements.Keyword;
import org.finos.symphony.messageml.messagemlutils.elements.Link;
import org.finos.symphony.messageml.messagemlutils.elements.Mention;
import org.finos.symphony.messageml.messagemlutils.elements.MessageML;
import org.finos.symphony.messageml.messagemlutils.elements.TextNode;
import org.finos.symphony.messageml.messagemlutils.exceptions.InvalidInputException;
import org.finos.symphony.messageml.messagemlutils.exceptions.ProcessingException;
import org.finos.symphony.messageml.messagemlutils.util.IUserPresentation;
import org.finos.symphony.messageml.messagemlutils.util.instrument.resolver.InstrumentResolution;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Builds the element tree of a MessageML document. Formatting tags pass through; mention, hash,
 * cash, instrument, emoji, chime and a become entities or links; form elements are accepted inside
 * a form only; anything else is refused.
 */
class MessageMLParser {

  /**
   * Converts a MessageML document, or a PresentationML div, into an element tree, and counts
   * mentions, tags, links, tables and forms in the context's usage counts. parse checks the root
   * tag, and read parses the XML with DOCTYPE declarations disallowed and secure processing on.
   * addChildren and toElement then walk the DOM recursively, carrying an inForm flag so form
   * elements are accepted only under a form and forms cannot nest. Entity ids come from the
   * context's counter, so they are numbered in document order. User, instrument and URI checks go
   * through the context's data provider, and a user or instrument it cannot find becomes an
   * InvalidInputException. "&nbsp;" is rewritten as a numeric reference first because XML does not
   * define that entity.
   */
  private static final Set<String> FORMATTING = Set.of("p", "div", "span", "b", "i", "strong", "em", "u", "br", "hr",
      "ul", "ol", "li", "table", "thead", "tbody", "tfoot", "tr", "td", "th", "code", "pre", "h1", "h2", "h3", "h4",
      "h5", "h6", "img", "card", "header", "body");
  private static final Set<String> FORM_ELEMENTS = Set.of("button", "text-field", "textarea", "select", "option",
      "checkbox", "radio", "person-selector", "date-picker", "time-picker");

  private final MessageMLContext context;

  MessageMLParser(MessageMLContext context) {
    this.context = context;
  }

  MessageML parse(String message) throws InvalidInputException, ProcessingException {
    if (message == null || message.isBlank()) {
      throw new InvalidInputException("The message is empty");
    }
    org.w3c.dom.Element root = read(message.replace("&nbsp;", "&#160;")).getDocumentElement();
    boolean presentationML = "div".equals(root.getTagName()) && "PresentationML".equals(root.getAttribute("data-format"));
    if (!MessageML.MESSAGEML_TAG.equals(root.getTagName()) && !presentationML) {
      throw new InvalidInputException("Root tag must be <" + MessageML.MESSAGEML_TAG + ">");
    }
    MessageML messageML = new MessageML();
    addChildren(messageML, root, false);
    return messageML;
  }

  private Document read(String message) throws InvalidInputException, ProcessingException {
    try {
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
      factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
      factory.setExpandEntityReferences(false);
      DocumentBuilder builder = factory.newDocumentBuilder();
      builder.setErrorHandler(new DefaultHandler());
      return builder.parse(new InputSource(new StringReader(message)));
    } catch (SAXException e) {
      throw new InvalidInputException("Invalid messageML: " + e.getMessage(), e);
    } catch (ParserConfigurationException | IOException e) {
      throw new ProcessingException("Failed to read messageML: " + e.getMessage(), e);
    }
  }

  private void addChildren(Element parent, Node node, boolean inForm) throws InvalidInputException, ProcessingException {
    for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
      if (child.getNodeType() == Node.TEXT_NODE || child.getNodeType() == Node.CDATA_SECTION_NODE) {
        parent.addChild(new TextNode(parent, child.getNodeValue()));
      } else if (child.getNodeType() == Node.ELEMENT_NODE) {
        parent.addChild(toElement(parent, (org.w3c.dom.Element) child, inForm));
      }
    }
  }

  private Element toElement(Element parent, org.w3c.dom.Element xml, boolean inForm)
      throws InvalidInputException, ProcessingException {
    String tag = xml.getTagName();
    switch (tag) {
      case Mention.TAG:
        context.getBiContext().count(BiFields.MENTIONS.getValue());
        return new Mention(parent, context.nextEntityId("mention"), lookUpUser(xml));
      case Keyword.HASH_TAG:
      case Keyword.CASH_TAG:
        context.getBiContext().count((Keyword.CASH_TAG.equals(tag) ? BiFields.CASHTAGS : BiFields.HASHTAGS).getValue());
        return new Keyword(parent, tag, context.nextEntityId("keyword"), required(xml, "tag"));
      case Instrument.TAG:
        context.getBiContext().count(BiFields.CASHTAGS.getValue());
        String entityId = context.nextEntityId("instrument");
        return new Instrument(parent, entityId, resolveInstrument(xml, entityId));
      case Emoji.TAG:
        context.getBiContext().count(BiFields.EMOJIS.getValue());
        return new Emoji(parent, context.nextEntityId("emoji"), required(xml, "shortcode"));
      case Chime.TAG:
        context.getBiContext().count(BiFields.CHIME.getValue());
        return new Chime(parent, FormatEnum.MESSAGEML);
      case Link.TAG:
        context.getBiContext().count(BiFields.LINKS.getValue());
        Link link = new Link(parent, toUri(required(xml, "href")));
        addChildren(link, xml, inForm);
        return link;
      case Form.TAG:
        if (inForm) {
          throw new InvalidInputException("A form cannot be nested in another form");
        }
        context.getBiContext().count(tag);
        return withContent(new Form(parent), xml, true);
      default:
        if (FORM_ELEMENTS.contains(tag)) {
          if (!inForm) {
            throw new InvalidInputException("Element \"" + tag + "\" can only be used inside a form");
          }
          context.getBiContext().count(tag);
        } else if (!FORMATTING.contains(tag)) {
          throw new InvalidInputException("Invalid MessageML content at element \"" + tag + "\"");
        } else if ("table".equals(tag)) {
          context.getBiContext().count(BiFields.TABLES.getValue());
        } else if ("img".equals(tag)) {
          required(xml, "src");
        }
        return withContent(new GenericElement(parent, tag), xml, inForm);
    }
  }

  private Element withContent(Element element, org.w3c.dom.Element xml, boolean inForm)
      throws InvalidInputException, ProcessingException {
    NamedNodeMap attributes = xml.getAttributes();
    for (int i = 0; i < attributes.getLength(); i++) {
      element.setAttribute(attributes.item(i).getNodeName(), attributes.item(i).getNodeValue());
    }
    addChildren(element, xml, inForm);
    return element;
  }

  private IUserPresentation lookUpUser(org.w3c.dom.Element xml) throws InvalidInputException {
    IUserPresentation user;
    if (xml.hasAttribute("uid")) {
      try {
        user = context.getDataProvider().getUserPresentation(Long.valueOf(xml.getAttribute("uid").trim()));
      } catch (NumberFormatException e) {
        throw new InvalidInputException("Invalid uid \"" + xml.getAttribute("uid") + "\" in mention");
      }
    } else if (xml.hasAttribute("email")) {
      user = context.getDataProvider().getUserPresentation(xml.getAttribute("email").trim());
    } else {
      throw new InvalidInputException("A mention needs a \"uid\" or an \"email\" attribute");
    }
    if (user == null) {
      throw new InvalidInputException("Unknown user in mention");
    }
    return user;
  }

  /**
   * The instrument named by the ticker, isin and figi attributes given, as the data provider resolves it.
   */
  private JsonNode resolveInstrument(org.w3c.dom.Element xml, String resolutionId) throws InvalidInputException {
    InstrumentResolution criteria = new InstrumentResolution();
    criteria.setResolutionId(resolutionId);
    criteria.setTicker(optional(xml, "ticker"));
    criteria.setIsin(optional(xml, "isin"));
    criteria.setFigi(optional(xml, "figi"));
    if (criteria.getTicker() == null && criteria.getIsin() == null && criteria.getFigi() == null) {
      throw new InvalidInputException("An instrument needs a \"ticker\", \"isin\" or \"figi\" attribute");
    }
    JsonNode instrument = context.getDataProvider().getFinTagPresentation(List.of(criteria)).getInstruments()
        .get(resolutionId);
    if (instrument == null) {
      throw new InvalidInputException("Unknown instrument " + criteria);
    }
    return instrument;
  }

  private URI toUri(String href) throws InvalidInputException, ProcessingException {
    URI uri;
    try {
      uri = new URI(href.trim());
    } catch (URISyntaxException e) {
      throw new InvalidInputException("Invalid URI \"" + href + "\"", e);
    }
    if (uri.getScheme() == null) {
      throw new InvalidInputException("The URI \"" + href + "\" has no scheme");
    }
    context.getDataProvider().validateURI(uri);
    return uri;
  }

  private static String optional(org.w3c.dom.Element xml, String attribute) {
    String value = xml.getAttribute(attribute).trim();
    return value.isEmpty() ? null : value;
  }

  private static String required(org.w3c.dom.Element xml, String attribute) throws InvalidInputException {
    String value = xml.getAttribute(attribute);
    if (value == null || value.isBlank()) {
      throw new InvalidInputException("Element \"" + xml.getTagName() + "\" needs the attribute \"" + attribute + "\"");
    }
    return value;
  }
}
