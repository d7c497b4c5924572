/*
 * Models an attribute tag that carries a type, name and value, plus optional enrichment and
 * priority read as bytes. build creates the node and hands the DOM element to buildAll, and
 * buildAttribute stores each recognised XML attribute. validate then enforces the required fields
 * and defaults the name, and getAttributes fixes the order used when printing.
 */
package com.torrotra.agent.message.messageml.v1;

import java.util.LinkedHashMap;

import org.finos.symphony.messageml.messagemlutils.exceptions.InvalidInputException;

public class Attribute extends Element {

    public static final String TAG_NAME = "attribute";

    private static final String ATTR_TYPE = "type";
    private static final String ATTR_NAME = "name";
    private static final String ATTR_VALUE = "value";
    private static final String ATTR_ENRICHMENT = "enrichment";
    private static final String ATTR_PRIORITY = "priority";

    private String type;
    private String name;
    private String value;
    /**
     * Boxed, so null means the XML attribute was absent and the value is left out of the output.
     */
    private Byte enrichment;
    private Byte priority;

    public Attribute(final Element parent) {
        super(parent, TAG_NAME);
    }

    public static Attribute build(final MessageMLContext context, final Element parent, final org.w3c.dom.Element node) throws InvalidInputException {
        final Attribute result = new Attribute(parent);
        result.buildAll(context, node);
        return result;
    }

    /**
     * Attribute names not listed here go to the superclass handling.
     */
    @Override
    protected void buildAttribute(final MessageMLContext context, final org.w3c.dom.Node item) throws InvalidInputException {
        switch(item.getNodeName()) {
            case ATTR_TYPE:
                this.type = getStringAttribute(item);
                break;
            case ATTR_NAME:
                this.name = getStringAttribute(item);
                break;
            case ATTR_VALUE:
                this.value = getStringAttribute(item);
                break;
            case ATTR_ENRICHMENT:
                this.enrichment = getByteAttribute(item);
                break;
            case ATTR_PRIORITY:
                this.priority = getByteAttribute(item);
                break;
            default:
                super.buildAttribute(context, item);
        }
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public Byte getEnrichment() {
        return enrichment;
    }

    public Byte getPriority() {
        return priority;
    }

    /**
     * type and value are required. A missing name takes the type: for example, type="ticker" with
     * no name leaves name="ticker". This changes the node, so getAttributes after validate always
     * emits a name.
     */
    @Override
    public void validate() throws InvalidInputException {
        if (type == null) {
            throw new InvalidInputException("type attribute is required");
        }
        if (value == null) {
            throw new InvalidInputException("value attribute is required");
        }

        if (name == null) {
            name = type;
        }
    }

    /**
     * Insertion order sets the printed order: name, type, priority, enrichment, value. name,
     * priority and enrichment are omitted when null, while type and value are always written.
     */
    @Override
    protected LinkedHashMap<String, String> getAttributes() {
        final LinkedHashMap<String, String> map = new LinkedHashMap<>();
        if (name != null) {
            map.put(ATTR_NAME, this.name);
        }
        map.put(ATTR_TYPE, this.type);
        if (this.priority != null) {
            map.put(ATTR_PRIORITY, this.priority.toString());
        }
        if (this.enrichment != null) {
            map.put(ATTR_ENRICHMENT, this.enrichment.toString());
        }
        map.put(ATTR_VALUE, this.value);
        return map;
    }

    @Override
    public String toString() {
        // priority does not appear in this string.
        return "Attribute [type=" + type + ", name=" + name + ", value=" + value + ", enrichment=" + enrichment + "]";
    }
}
