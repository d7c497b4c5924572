/*
 * Cash tag keyword. It prints as a cash element with the tag in a tag attribute, and as plain text
 * it is the tag with a dollar sign in front, so tag ABC gives $ABC.
 */
package com.torrotra.agent.message.messageml.v1;

import org.finos.symphony.messageml.messagemlutils.util.XmlPrintStream;

public class CashTag extends Keyword {

    public static final String TAG_NAME = "cash";

    public CashTag(final Element parent, final String tag) {
        super(parent, tag);
    }

    CashTag(final Element parent) {
        super(parent);
    }

    @Override
    public void asMessageML(final XmlPrintStream out) {
        out.printElement(TAG_NAME, null, "tag", getTag());
    }

    @Override
    public String toString() {
        return "CashTag(" + getTag() + ")";
    }

    @Override
    public String asText() {
        return "$" + getTag();
    }
}
