package com.torrotra.agent.message.messageml.v1;

import org.finos.symphony.messageml.messagemlutils.exceptions.InvalidInputException;

/**
 * Table cell that holds the shared PresentationML content and needs no validation.
 */
public class TableCellElement extends AbstractPresentationML {

    public static final String TAG_NAME = "td";

    public TableCellElement(final Element parent) {
        super(parent, TAG_NAME);
    }

    @Override
    public void validate() throws InvalidInputException {
    }
}
