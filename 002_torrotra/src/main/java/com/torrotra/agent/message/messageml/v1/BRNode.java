/*
 * Represents a line break. It rejects any text content, always passes validation, prints as an
 * empty br element and becomes a newline in plain text.
 */
package com.torrotra.agent.message.messageml.v1;

import org.finos.symphony.messageml.messagemlutils.exceptions.InvalidInputException;
import org.finos.symphony.messageml.messagemlutils.util.XmlPrintStream;
import org.w3c.dom.Text;

public class BRNode extends Node {

    public static final String TAG_NAME = "br";

    public BRNode(final Element parent) {
        super(parent);
    }

    @Override
    protected void buildText(final MessageMLContext context, final Text node) throws InvalidInputException {
        // Any text inside br makes the whole parse fail.
        throw new InvalidInputException("BR may not contain text");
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
        return "\n";
    }

    @Override
    public String toString() {
        return asText();
    }
}
