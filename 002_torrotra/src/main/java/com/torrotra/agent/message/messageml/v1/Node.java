package com.torrotra.agent.message.messageml.v1;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;

import org.finos.symphony.messageml.messagemlutils.exceptions.InvalidInputException;
import org.finos.symphony.messageml.messagemlutils.util.XmlPrintStream;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Text;

/**
 * Base of the MessageML v1 tree. A node is built from its DOM element (attributes, then children
 * in document order) and validated; it renders as MessageML markup and as plain text.
 */
public abstract class Node {

    private Element parent;

    protected Node(final Element parent) {
        this.parent = parent;
    }

    public void setParent(final Element parent) {
        this.parent = parent;
    }

    /**
     * Builds this node from the DOM element: each attribute, then each text and element child in
     * document order, and validates the result. Comments and processing instructions are skipped.
     */
    public void buildAll(final MessageMLContext context, final org.w3c.dom.Element element) throws InvalidInputException {
        final NamedNodeMap attributes = element.getAttributes();
        for (int i = 0; i < attributes.getLength(); i++) {
            buildAttribute(context, attributes.item(i));
        }

        for (org.w3c.dom.Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof Text) {
                buildText(context, (Text) child);
            } else if (child instanceof org.w3c.dom.Element) {
                buildElement(context, (org.w3c.dom.Element) child);
            }
        }

        validate();
    }

    /**
     * Attributes a subclass does not know are rejected unless the context allows unknown
     * attributes, in which case they are ignored.
     */
    protected void buildAttribute(final MessageMLContext context, final org.w3c.dom.Node item) throws InvalidInputException {
        if (!context.isAllowUnknownAttributes()) {
            throw new InvalidInputException("Invalid attribute \"" + item.getNodeName() + "\"");
        }
    }

    /**
     * A node that holds no text drops the text inside it.
     */
    protected void buildText(final MessageMLContext context, final Text node) throws InvalidInputException {
    }

    /**
     * A node that holds no elements rejects them, or skips them when unknown elements are allowed.
     */
    protected void buildElement(final MessageMLContext context, final org.w3c.dom.Element element) throws InvalidInputException {
        if (!context.isAllowUnknownElements()) {
            throw new InvalidInputException("Invalid content at element \"" + element.getNodeName() + "\"");
        }
    }

    protected String getStringAttribute(final org.w3c.dom.Node item) {
        return item.getNodeValue();
    }

    protected Byte getByteAttribute(final org.w3c.dom.Node item) throws InvalidInputException {
        try {
            return Byte.valueOf(item.getNodeValue().trim());
        } catch (final NumberFormatException e) {
            throw new InvalidInputException("Invalid value \"" + item.getNodeValue() + "\" for attribute \"" + item.getNodeName() + "\"", e);
        }
    }

    protected Long getLongAttribute(final org.w3c.dom.Node item) throws InvalidInputException {
        try {
            return Long.valueOf(item.getNodeValue().trim());
        } catch (final NumberFormatException e) {
            throw new InvalidInputException("Invalid value \"" + item.getNodeValue() + "\" for attribute \"" + item.getNodeName() + "\"", e);
        }
    }

    protected URI getUrlAttribute(final org.w3c.dom.Node item) throws InvalidInputException {
        try {
            return new URI(item.getNodeValue().trim());
        } catch (final URISyntaxException e) {
            throw new InvalidInputException("Invalid URL \"" + item.getNodeValue() + "\" for attribute \"" + item.getNodeName() + "\"", e);
        }
    }

    protected VersionID getVersionAttribute(final org.w3c.dom.Node item) throws InvalidInputException {
        return new VersionID(item.getNodeValue());
    }

    /**
     * A leaf adds itself when it is of the given type; Element also searches its children.
     */
    public <T extends Node> void findElements(final Class<T> type, final List<? super T> result) {
        if (type.isInstance(this)) {
            result.add(type.cast(this));
        }
    }

    public abstract void validate() throws InvalidInputException;

    public abstract void asMessageML(XmlPrintStream out);

    public abstract String asText();
}
