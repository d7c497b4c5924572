/*
 * Shared tag handling for keyword nodes. buildAttribute stores the tag attribute's raw value and
 * passes every other attribute to Node, which rejects it unless unknown attributes are allowed.
 * validate runs from buildAll after all attributes and children and requires a tag.
 */
package com.torrotra.agent.message.messageml.v1;

import org.finos.symphony.messageml.messagemlutils.exceptions.InvalidInputException;

/**
 * Base of hashtags and cashtags: a tag given by the tag attribute, stored without its # or $.
 */
public abstract class Keyword extends Node {

    private static final String ATTR_TAG = "tag";

    private String tag;

    protected Keyword(final Element parent, final String tag) {
        super(parent);
        this.tag = tag;
    }

    protected Keyword(final Element parent) {
        super(parent);
    }

    @Override
    protected void buildAttribute(final MessageMLContext context, final org.w3c.dom.Node item) throws InvalidInputException {
        switch(item.getNodeName()) {
            case ATTR_TAG:
                this.tag = getStringAttribute(item);
                break;
            default:
                super.buildAttribute(context, item);
        }
    }

    @Override
    public void validate() throws InvalidInputException {
        // A tag of only spaces, e.g. "  ", trims to empty and fails like a missing one, though the
        // stored value itself is never trimmed.
        if (tag == null || tag.trim().isEmpty()) {
            throw new InvalidInputException("tag attribute is required");
        }
    }

    public String getTag() {
        return tag;
    }
}
