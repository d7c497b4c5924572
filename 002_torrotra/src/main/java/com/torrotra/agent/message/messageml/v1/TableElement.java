/*
 * Table node that accepts only tr elements as children. Each one is built through the context's
 * create and appended in document order, and validate accepts anything.
 */
package com.torrotra.agent.message.messageml.v1;

import org.finos.symphony.messageml.messagemlutils.exceptions.InvalidInputException;

public class TableElement extends AbstractPresentationML {

    public static final String TAG_NAME = "table";

    public TableElement(final Element parent) {
        super(parent, TAG_NAME);
    }

    @Override
    public void validate() throws InvalidInputException {
    }

    /**
     * Only tr children are kept; with unknown elements allowed, other elements are dropped.
     */
    @Override
    protected void buildElement(final MessageMLContext context, final org.w3c.dom.Element element) throws InvalidInputException {
        switch(element.getNodeName()) {
            case TableRowElement.TAG_NAME :
                addChild(context.create(element.getNodeName(), this, element));
                break;
            default:
                // Any other element, td included, fails in strict mode. With unknown elements
                // allowed it is skipped along with all of its content.
                if (!context.isAllowUnknownElements()) {
                    throw new InvalidInputException("Invalid table content at element \"" + element.getNodeName() + "\"");
                }
        }
    }
}
