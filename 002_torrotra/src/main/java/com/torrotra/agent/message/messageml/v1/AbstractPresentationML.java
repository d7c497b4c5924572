/*
 * Base for formatting elements whose content is free text mixed with a fixed set of inline, list,
 * link, mention and table tags. Subclasses supply the tag name and any validation of their own.
 */
package com.torrotra.agent.message.messageml.v1;

import org.finos.symphony.messageml.messagemlutils.exceptions.InvalidInputException;
import org.w3c.dom.Text;

public abstract class AbstractPresentationML extends Element {

    protected AbstractPresentationML(final Element parent, final String messageMLTag) {
        super(parent, messageMLTag);

    }

    /**
     * Each text node inside the element becomes a TextNode child, in document order.
     */
    @Override
    protected void buildText(final MessageMLContext context, final Text text) throws InvalidInputException {
        addChild(new TextNode(context, this, text));
    }

    /**
     * Allowed tags are built by context.create and added as children. Entity is accepted only from
     * MessageML_V2 onward: under V1 it is an error unless unknown elements are allowed, and then
     * it is skipped silently. Any other tag follows the same flag, so it is either rejected or
     * dropped, never kept.
     */
    @Override
    protected void buildElement(final MessageMLContext context, final org.w3c.dom.Element element) throws InvalidInputException {
        switch(element.getNodeName()) {
            case BRNode.TAG_NAME :
            case BoldElement.TAG_NAME :
            case ItalicElement.TAG_NAME :
            case ListElement.TAG_NAME :
            case HashTag.TAG_NAME :
            case CashTag.TAG_NAME :
            case Link.TAG_NAME :
            case Mention.TAG_NAME :
            case "table" :
            case "tr" :
            case "td" :
                addChild(context.create(element.getNodeName(), this, element));
                break;
            case Entity.TAG_NAME:
                if (context.getVersion() == MessageMLVersion.MessageML_V1) {
                    if (!context.isAllowUnknownElements()) {
                        throw new InvalidInputException("EntityML is only supported at MessageML_V2 and above");
                    }
                } else {
                    addChild(context.create(element.getNodeName(), this, element));
                }
                break;
            default:
                if (!context.isAllowUnknownElements()) {
                    throw new InvalidInputException("Invalid PresentationML content at element \"" + element.getNodeName() + "\"");
                }
        }
    }
}
