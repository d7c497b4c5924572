/*
 * Holds the per-parse settings that Node's default attribute and element handlers consult, and
 * maps a tag name to a fresh node. create picks the node class, lets the node build itself from
 * the DOM element and returns it; the caller then adds the result to its parent, as TableElement
 * and MessageML do. Because a node being built can call create again for its own children, the
 * same context travels down the whole tree.
 */
package com.torrotra.agent.message.messageml.v1;

import org.finos.symphony.messageml.messagemlutils.exceptions.InvalidInputException;

/**
 * Settings of one parse: the MessageML version and whether unknown elements and attributes are
 * skipped instead of rejected. It also creates the node for each tag.
 */
public class MessageMLContext {

    private final MessageMLVersion version;
    private final boolean allowUnknownElements;
    private final boolean allowUnknownAttributes;

    /**
     * Strict mode: any unknown element or attribute makes the parse fail.
     */
    public MessageMLContext(final MessageMLVersion version) {
        this(version, false, false);
    }

    public MessageMLContext(final MessageMLVersion version, final boolean allowUnknownElements, final boolean allowUnknownAttributes) {
        this.version = version;
        this.allowUnknownElements = allowUnknownElements;
        this.allowUnknownAttributes = allowUnknownAttributes;
    }

    public MessageMLVersion getVersion() {
        return version;
    }

    public boolean isAllowUnknownElements() {
        return allowUnknownElements;
    }

    public boolean isAllowUnknownAttributes() {
        return allowUnknownAttributes;
    }

    /**
     * Creates the node for the tag under the given parent and builds it from the DOM element.
     */
    public Node create(final String tag, final Element parent, final org.w3c.dom.Element element) throws InvalidInputException {
        final Node node;
        // Each case is a class's TAG_NAME constant. A tag outside these cases fails here whatever
        // allowUnknownElements says, since create never reads that flag.
        switch (tag) {
            case BRNode.TAG_NAME:
                node = new BRNode(parent);
                break;
            case BoldElement.TAG_NAME:
                node = new BoldElement(parent);
                break;
            case ItalicElement.TAG_NAME:
                node = new ItalicElement(parent);
                break;
            case ListElement.TAG_NAME:
                node = new ListElement(parent);
                break;
            case ListItemElement.TAG_NAME:
                node = new ListItemElement(parent);
                break;
            case HashTag.TAG_NAME:
                node = new HashTag(parent);
                break;
            case CashTag.TAG_NAME:
                node = new CashTag(parent);
                break;
            case Link.TAG_NAME:
                node = new Link(parent);
                break;
            case Mention.TAG_NAME:
                node = new Mention(parent);
                break;
            case Chime.TAG_NAME:
                node = new Chime(parent);
                break;
            case TableElement.TAG_NAME:
                node = new TableElement(parent);
                break;
            case TableRowElement.TAG_NAME:
                node = new TableRowElement(parent);
                break;
            case TableCellElement.TAG_NAME:
                node = new TableCellElement(parent);
                break;
            case Entity.TAG_NAME:
                node = new Entity(parent);
                break;
            case Attribute.TAG_NAME:
                node = new Attribute(parent);
                break;
            case PresentationML.TAG_NAME:
                node = new PresentationML(parent);
                break;
            default:
                throw new InvalidInputException("Invalid MessageML content at element \"" + tag + "\"");
        }
        // The node is fully built before it is returned: attributes, children and validate have
        // all run. An InvalidInputException from any descendant propagates out of this call and no
        // node is returned.
        node.buildAll(this, element);
        return node;
    }
}
