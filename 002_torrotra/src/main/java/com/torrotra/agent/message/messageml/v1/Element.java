/*
 * Base for nodes that hold an ordered list of children. Printing wraps the children's MessageML in
 * this element's tag and attributes. Plain text is the children's text joined in order with no
 * separators.
 */
package com.torrotra.agent.message.messageml.v1;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.finos.symphony.messageml.messagemlutils.util.XmlPrintStream;

public abstract class Element extends Node {

    /**
     * Shared by every element that has no attributes. It is a single mutable instance, so callers
     * must not modify the map they receive.
     */
    private static final LinkedHashMap<String,String> EMPTY_MAP = new LinkedHashMap<>();

    private List<Node> children = new ArrayList<>();
    private String messageMLTag;

    protected Element(final Element parent, final String messageMLTag) {
        super(parent);
        this.messageMLTag = messageMLTag;
    }

    /**
     * Walks the tree depth first, adding this element before its descendants, so results follow
     * document order.
     */
    @Override
    public <T extends Node> void findElements(final Class<T> type, final List<? super T> result) {
        if (type.isInstance(this)) {
            result.add(type.cast(this));
        }

        for (final Node child : children) {
            child.findElements(type, result);
        }
    }

    /**
     * Returns the live list, so changes made by a caller alter the tree itself.
     */
    public List<Node> getChildren() {
        return children;
    }

    public int size() {
        return children.size();
    }

    public void addChild(final Node child) {
        children.add(child);
    }

    public String getMessageMLTag() {
        return messageMLTag;
    }

    @Override
    public void asMessageML(final XmlPrintStream out) {
        // Attributes come from getAttributes, which subclasses override to emit theirs in a fixed
        // order.
        out.openElement(getMessageMLTag(), getAttributes());
        for (final Node child : getChildren()) {
            child.asMessageML(out);
        }
        out.closeElement();
    }

    protected LinkedHashMap<String,String> getAttributes() {
        return EMPTY_MAP;
    }

    @Override
    public String asText() {
        final StringBuilder b = new StringBuilder();
        for (final Node child : children) {
            b.append(child.asText());
        }
        return b.toString();
    }
}
