/*
 * Chime marker with no attributes or content. It always passes validation, prints as an empty
 * chime element and adds nothing to plain text, so it disappears from asText output.
 */
package com.torrotra.agent.message.messageml.v1;

import org.finos.symphony.messageml.messagemlutils.exceptions.InvalidInputException;
import org.finos.symphony.messageml.messagemlutils.util.XmlPrintStream;

public class Chime extends Node {

    public static final String TAG_NAME = "chime";

    public Chime(final Element parent) {
        super(parent);
    }

    @Override
    public void validate() throws InvalidInputException {
    }

    @Override
    public void asMessageML(final XmlPrintStream out) {
        out.printElement(TAG_NAME);
    }

    @Override
    public String asText() {
        return "";
    }
}
