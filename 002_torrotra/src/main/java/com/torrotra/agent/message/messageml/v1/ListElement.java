/*
 * Unordered list element whose only accepted child tag is li.
 */
package com.torrotra.agent.message.messageml.v1;

import org.finos.symphony.messageml.messagemlutils.exceptions.InvalidInputException;

public class ListElement extends AbstractPresentationML {

    public static final String TAG_NAME = "ul";

    public ListElement(final Element parent) {
        super(parent, TAG_NAME);
    }

    @Override
    public void validate() throws InvalidInputException {
    }

    /**
     * Replaces the inherited content rules: only li is built. Any other tag, including bold or
     * links, fails unless unknown elements are allowed, in which case it is skipped. Text inside
     * the list still goes through the inherited buildText.
     */
    @Override
    protected void buildElement(final MessageMLContext context, final org.w3c.dom.Element element) throws InvalidInputException {
        switch(element.getNodeName()) {
            case ListItemElement.TAG_NAME :
                addChild(context.create(element.getNodeName(), this, element));
                break;
            default:
                if (!context.isAllowUnknownElements()) {
                    throw new InvalidInputException("Invalid list content at element \"" + element.getNodeName() + "\"");
                }
        }
    }
}
