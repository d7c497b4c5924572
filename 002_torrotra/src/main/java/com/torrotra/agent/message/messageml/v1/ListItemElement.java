/*
 * List item element. Its content follows the inherited presentation rules, so it may hold text,
 * formatting, links, mentions and nested lists.
 */
package com.torrotra.agent.message.messageml.v1;

import org.finos.symphony.messageml.messagemlutils.exceptions.InvalidInputException;

public class ListItemElement extends AbstractPresentationML {

    public static final String TAG_NAME = "li";

    public ListItemElement(final Element parent) {
        super(parent, TAG_NAME);
    }

    @Override
    public void validate() throws InvalidInputException {
    }

}
