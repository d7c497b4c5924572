/*
 * Mention of a user identified by email or numeric uid, set through constructors, setters or the
 * email and uid XML attributes. validate requires at least one of them. When both are present, the
 * uid wins for printing, plain text and toString.
 */
package com.torrotra.agent.message.messageml.v1;

import org.finos.symphony.messageml.messagemlutils.exceptions.InvalidInputException;
import org.finos.symphony.messageml.messagemlutils.util.XmlPrintStream;

public class Mention extends Node {

    public static final String TAG_NAME = "mention";

    private static final String ATTR_EMAIL = "email";
    private static final String ATTR_UID = "uid";

    private String email;
    private Long uid;

    public Mention(final Element parent) {
        super(parent);
    }

    public Mention(final Element parent, final String email) {
        super(parent);
        this.email = email;
    }

    public Mention(final Element parent, final Long uid) {
        super(parent);
        this.uid = uid;
    }

    @Override
    protected void buildAttribute(final MessageMLContext context, final org.w3c.dom.Node item) throws InvalidInputException {
        switch(item.getNodeName()) {
            case ATTR_EMAIL:
                // The email is taken as raw text with no conversion, unlike uid, which is parsed
                // as a long.
                this.email = item.getTextContent();
                break;
            case ATTR_UID:
                this.uid = getLongAttribute(item);
                break;
            default:
                super.buildAttribute(context, item);
        }
    }

    @Override
    public void validate() throws InvalidInputException {
        // Having both identifiers is allowed; only having neither fails.
        if ((email == null) && (uid == null)) {
            throw new InvalidInputException("one of email or uid attribute is required");
        }
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(final String email) {
        this.email = email;
    }

    public Long getUid() {
        return uid;
    }

    public void setUid(final Long uid) {
        this.uid = uid;
    }

    /**
     * Only one identifier is printed: the uid if set, otherwise the email.
     */
    @Override
    public void asMessageML(final XmlPrintStream out) {
        if (uid == null) {
            out.printElement(TAG_NAME, null, ATTR_EMAIL, email);
        } else {
            out.printElement(TAG_NAME, null, ATTR_UID, String.valueOf(uid));
        }
    }

    @Override
    public String toString() {
        final String id;
        if (uid == null) {
            if (email == null) {
                // When neither identifier is set, the string shows "NULL" rather than failing.
                id = "NULL";
            } else {
                id = email;
            }
        } else {
            id = String.valueOf(uid);
        }

        return "Mention(" + id + ")";
    }

    @Override
    public String asText() {
        if (uid == null) {
            if (email == null) {
                return "@";
            }
            return "@" + email;
        }
        return "@" + uid;
    }

}
