// Stand-in for the MessageML library's markdown reader (org.finos.symphony.messageml.messagemlutils), written from its callers.
package org.finos.symphony.messageml.messagemlutils;

import com.fasterxml.jackson.databind.JsonNode;

import java.net.URI;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Deque;
import java.util.List;

import org.finos.symphony.messageml.messagemlutils.bi.BiFields;
import org.finos.symphony.messageml.messagemlutils.elements.Element;
import org.finos.symphony.messageml.messagemlutils.elements.GenericElement;
import org.finos.symphony.messageml.messagemlutils.elements.Keyword;
import org.finos.symphony.messageml.messagemlutils.elements.Link;
import org.finos.symphony.messageml.messagemlutils.elements.Mention;
import org.finos.symphony.messageml.messagemlutils.elements.MessageML;
import org.finos.symphony.messageml.messagemlutils.elements.TextNode;
import org.finos.symphony.messageml.messagemlutils.exceptions.InvalidInputException;
import org.finos.symphony.messageml.messagemlutils.util.IUserPresentation;

/**
 * Builds the element tree of a markdown message: "**" toggles bold, "_" italic, a backslash
 * escapes the next character, a new line is a line break; the index ranges of the entity JSON
 * ("indexStart" inclusive, "indexEnd" exclusive) become mentions, hashtags, cashtags and links, and
 * media tables are put at their index. An emphasis left open is kept as literal text.
 */
class MarkdownParser {

  /**
   * Turns markdown text plus entity and media JSON into a MessageML element tree in one pass.
   * spans collects the entity ranges and table positions, sorts them by start and then length, and
   * rejects any that fall outside the text or overlap. parse then walks the text: when it reaches
   * a span's start it emits that span, and otherwise it builds text, emphasis and line breaks.
   * Open emphasis elements sit on the open stack, and current() makes the innermost one the parent
   * of new children. flushText runs before each element is added so buffered text keeps its place.
   * Emphasis still open at the end goes back to literal markers through unwrap.
   */
  private static final String TABLE_TYPE = "excel-rcp";

  private final MessageMLContext context;
  private final MessageML root = new MessageML();
  private final Deque<Element> open = new ArrayDeque<>();
  private final StringBuilder text = new StringBuilder();

  MarkdownParser(MessageMLContext context) {
    this.context = context;
  }

  MessageML parse(String markdown, JsonNode entities, JsonNode media) throws InvalidInputException {
    List<Span> spans = spans(markdown, entities, media);
    int next = 0;
    int i = 0;
    while (i <= markdown.length()) {
      if (next < spans.size() && spans.get(next).start == i) {
        flushText();
        Span span = spans.get(next++);
        if ("table".equals(span.kind)) {
          if (!open.isEmpty()) {
            throw new IllegalArgumentException("A table at index " + i + " falls inside emphasis");
          }
          root.addChild(table(span.node));
        } else {
          current().addChild(entity(markdown, span));
          i = span.end;
        }
        continue;
      }
      if (i == markdown.length()) {
        break;
      }
      char c = markdown.charAt(i);
      if (c == '\\' && i + 1 < markdown.length()) {
        text.append(markdown.charAt(i + 1));
        i += 2;
      } else if (c == '*' && markdown.startsWith("**", i)) {
        toggle("b");
        i += 2;
      } else if (c == '_') {
        toggle("i");
        i++;
      } else if (c == '\n') {
        flushText();
        current().addChild(new GenericElement(current(), "br"));
        i++;
      } else {
        text.append(c);
        i++;
      }
    }
    flushText();
    while (!open.isEmpty()) {
      unwrap(open.pop());
    }
    return root;
  }

  private List<Span> spans(String markdown, JsonNode entities, JsonNode media) {
    List<Span> spans = new ArrayList<>();
    for (String list : new String[] {"userMentions", "hashtags", "urls"}) {
      for (JsonNode node : entities == null ? List.<JsonNode>of() : iterable(entities.path(list))) {
        spans.add(new Span(list, node, node.path("indexStart").asInt(-1), node.path("indexEnd").asInt(-1)));
      }
    }
    for (JsonNode node : media == null ? List.<JsonNode>of() : iterable(media.path("content"))) {
      if (TABLE_TYPE.equals(node.path("type").asText())) {
        int index = node.path("index").asInt(-1);
        spans.add(new Span("table", node, index, index));
      }
    }
    spans.sort(Comparator.comparingInt((Span s) -> s.start).thenComparingInt(s -> s.end - s.start));
    int end = 0;
    for (Span span : spans) {
      if (span.start < 0 || span.end < span.start || span.end > markdown.length()) {
        throw new IllegalArgumentException("Entity range [" + span.start + ", " + span.end + ") is outside the text");
      }
      if (span.start < end) {
        throw new IllegalArgumentException("Entities overlap at index " + span.start);
      }
      end = span.end;
    }
    return spans;
  }

  private Element entity(String markdown, Span span) throws InvalidInputException {
    Element parent = current();
    String shown = markdown.substring(span.start, span.end);
    JsonNode node = span.node;
    switch (span.kind) {
      case "userMentions":
        context.getBiContext().count(BiFields.MENTIONS.getValue());
        return new Mention(parent, context.nextEntityId("mention"), user(node));
      case "hashtags":
        String tag = node.path("text").asText(shown);
        boolean cash = tag.startsWith("$");
        context.getBiContext().count((cash ? BiFields.CASHTAGS : BiFields.HASHTAGS).getValue());
        return new Keyword(parent, cash ? Keyword.CASH_TAG : Keyword.HASH_TAG, context.nextEntityId("keyword"),
            tag.startsWith("$") || tag.startsWith("#") ? tag.substring(1) : tag);
      default:
        context.getBiContext().count(BiFields.LINKS.getValue());
        URI uri = URI.create(node.path("expandedUrl").asText(node.path("id").asText(shown)));
        Link link = new Link(parent, uri);
        if (!shown.equals(uri.toString())) {
          link.addChild(new TextNode(link, shown));
        }
        return link;
    }
  }

  private IUserPresentation user(JsonNode node) throws InvalidInputException {
    long id = node.path("id").asLong();
    if (node.hasNonNull("prettyName")) {
      String screenName = node.path("screenName").asText(null);
      String prettyName = node.path("prettyName").asText();
      return new IUserPresentation() {
        public Long getId() {
          return id;
        }

        public String getScreenName() {
          return screenName;
        }

        public String getPrettyName() {
          return prettyName;
        }

        public String getEmail() {
          return null;
        }
      };
    }
    return context.getDataProvider().getUserPresentation(id);
  }

  private Element table(JsonNode node) {
    context.getBiContext().count(BiFields.TABLES.getValue());
    GenericElement table = new GenericElement(root, "table");
    for (JsonNode row : iterable(node.path("text"))) {
      GenericElement tr = new GenericElement(table, "tr");
      for (JsonNode cell : iterable(row)) {
        GenericElement td = new GenericElement(tr, "td");
        td.addChild(new TextNode(td, cell.asText()));
        tr.addChild(td);
      }
      table.addChild(tr);
    }
    return table;
  }

  private void toggle(String tag) {
    flushText();
    if (!open.isEmpty() && open.peek().getMessageMLTag().equals(tag)) {
      open.pop();
    } else {
      GenericElement element = new GenericElement(current(), tag);
      current().addChild(element);
      open.push(element);
    }
  }

  /**
   * Puts an emphasis that was never closed back as its marker followed by its content.
   */
  private static void unwrap(Element element) {
    List<Element> siblings = element.getParent().getChildren();
    int index = siblings.indexOf(element);
    siblings.remove(index);
    siblings.add(index, new TextNode(element.getParent(), "b".equals(element.getMessageMLTag()) ? "**" : "_"));
    siblings.addAll(index + 1, element.getChildren());
  }

  private Element current() {
    return open.isEmpty() ? root : open.peek();
  }

  private void flushText() {
    if (text.length() > 0) {
      current().addChild(new TextNode(current(), text.toString()));
      text.setLength(0);
    }
  }

  private static Iterable<JsonNode> iterable(JsonNode node) {
    return node::elements;
  }

  private static final class Span {
    private final String kind;
    private final JsonNode node;
    private final int start;
    private final int end;

    private Span(String kind, JsonNode node, int start, int end) {
      this.kind = kind;
      this.node = node;
      this.start = start;
      this.end = end;
    }
  }
}
