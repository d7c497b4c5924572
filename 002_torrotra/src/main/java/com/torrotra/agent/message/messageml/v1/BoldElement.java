/*
 * Bold formatting element. Its content follows the rules inherited from AbstractPresentationML,
 * and it adds no validation of its own.
 */
package com.torrotra.agent.message.messageml.v1;

import org.finos.symphony.messageml.messagemlutils.exceptions.InvalidInputException;

public class BoldElement extends AbstractPresentationML {

    public static final String TAG_NAME = "b";

    public BoldElement(final Element parent) {
        super(parent, TAG_NAME);
    }

    @Override
    public void validate() throws InvalidInputException {
    }
}
