/*
 * Hyperlink node holding a URI and a display text. During parsing the href attribute sets the URI,
 * and validate requires it, filling in the text from the URI when none was set. Printing and plain
 * text use only the URI, so a text set here appears in neither.
 */
package com.torrotra.agent.message.messageml.v1;

import java.net.URI;

import org.finos.symphony.messageml.messagemlutils.exceptions.InvalidInputException;
import org.finos.symphony.messageml.messagemlutils.util.XmlPrintStream;

public class Link extends Node {

    public static final String TAG_NAME = "a";
    public static final String ATTR_HREF = "href";
    private URI uri;
    private String text;

    /**
     * The text defaults to the URI string, or null when uri is null.
     */
    public Link(final Element parent, final URI uri) {
        super(parent);
        this.uri = uri;
        this.text = this.uri == null ? null : this.uri.toString();
    }

    /**
     * Leaves uri and text null until buildAttribute and validate fill them.
     */
    Link(final Element parent) {
        super(parent);
    }

    @Override
    protected void buildAttribute(final MessageMLContext context, final org.w3c.dom.Node item) throws InvalidInputException {
        switch(item.getNodeName()) {
            case ATTR_HREF:
                uri = getUrlAttribute(item);
                break;
            default:
                super.buildAttribute(context, item);
        }
    }

    @Override
    public void validate() throws InvalidInputException {
        // Without a URI, asMessageML and asText could not produce output, so it is required here.
        if (uri == null) {
            throw new InvalidInputException("href attribute is required");
        }
        if (text == null) {
            text = uri.toString();
        }
    }


    public String getText() {
        return text;
    }

    public void setText(final String text) {
        this.text = text;
    }

    public URI getUri() {
        return uri;
    }

    public void setUri(final URI url) {
        this.uri = url;
    }

    @Override
    public void asMessageML(final XmlPrintStream out) {
        out.printElement(TAG_NAME, null, ATTR_HREF, uri.toString());
    }

    @Override
    public String toString() {
        return "Link(" + uri + ")";
    }

    @Override
    public String asText() {
        return uri.toString();
    }
}
