/*
 * Hash tag keyword. It prints as a hash element with the tag in a tag attribute, and as plain text
 * it is the tag with a # in front, so tag news gives #news.
 */
package com.torrotra.agent.message.messageml.v1;

import org.finos.symphony.messageml.messagemlutils.util.XmlPrintStream;

public class HashTag extends Keyword {

    public static final String TAG_NAME = "hash";

    public HashTag(final Element parent, final String tag) {
        super(parent, tag);
    }

    HashTag(final Element parent) {
        super(parent);
    }

    @Override
    public void asMessageML(final XmlPrintStream out) {
        out.printElement(TAG_NAME, null, "tag", getTag());
    }

    @Override
    public String toString() {
        return "HashTag(" + getTag() + ")";
    }

    @Override
    public String asText() {
        return "#" + getTag();
    }
}
