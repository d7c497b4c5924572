package com.torrotra.agent.message.messageml.v1;

import org.finos.symphony.messageml.messagemlutils.exceptions.InvalidInputException;
import org.finos.symphony.messageml.messagemlutils.util.XmlPrintStream;
import org.w3c.dom.Text;

/**
 * Run of text. It is written escaped in markup and as is in text.
 */
public class TextNode extends Node {

    private String text;

    public TextNode(final Element parent, final String text) {
        super(parent);
        this.text = text;
    }

    public TextNode(final MessageMLContext context, final Element parent, final Text text) {
        this(parent, text.getData());
    }

    @Override
    public void validate() throws InvalidInputException {
    }

    public String getText() {
        return text;
    }

    public void setText(final String text) {
        this.text = text;
    }

    @Override
    public void asMessageML(final XmlPrintStream out) {
        // A table cell read from a non-text JSON value has no text.
        if (text != null) {
            out.printText(text);
        }
    }

    @Override
    public String asText() {
        return text == null ? "" : text;
    }

    @Override
    public String toString() {
        return "Text(" + text + ")";
    }
}
