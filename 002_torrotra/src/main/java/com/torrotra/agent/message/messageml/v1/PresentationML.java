/*
 * Element whose only own attribute is enrichment, a byte parsed from the attribute text; other
 * attributes go to the parent class's handling. getAttributes writes enrichment back only when it
 * was set, so an element read without one renders without one. validate accepts any content.
 */
package com.torrotra.agent.message.messageml.v1;

import java.util.LinkedHashMap;

import org.finos.symphony.messageml.messagemlutils.exceptions.InvalidInputException;

/**
 * How an entity is shown. An entity may hold several; the one with the highest enrichment is
 * used.
 */
public class PresentationML extends AbstractPresentationML {

    public static final String TAG_NAME = "presentationML";

    private static final String ATTR_ENRICHMENT = "enrichment";

    private Byte enrichment;

    public PresentationML(final Element parent) {
        super(parent, TAG_NAME);
    }

    @Override
    protected void buildAttribute(final MessageMLContext context, final org.w3c.dom.Node item) throws InvalidInputException {
        switch(item.getNodeName()) {
            case ATTR_ENRICHMENT:
                // getByteAttribute trims and then parses the value, so " 3 " gives 3. "200" is
                // outside the byte range -128..127 and raises InvalidInputException.
                this.enrichment = getByteAttribute(item);
                break;
            default:
                super.buildAttribute(context, item);
        }
    }

    @Override
    public void validate() throws InvalidInputException {
    }

    public Byte getEnrichment() {
        return enrichment;
    }

    @Override
    protected LinkedHashMap<String, String> getAttributes() {
        final LinkedHashMap<String, String> map = new LinkedHashMap<>();
        if (this.enrichment != null) {
            map.put(ATTR_ENRICHMENT, this.enrichment.toString());
        }
        return map;
    }
}
