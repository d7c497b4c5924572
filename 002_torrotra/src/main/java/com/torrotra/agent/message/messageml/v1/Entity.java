/*
 * Models an entity element with a required type and version, an optional name and byte enrichment,
 * and nested attribute, presentationML or entity children. buildAttribute captures the XML
 * attributes and buildElement the child tags. validate then checks the required fields and
 * defaults the name, after which getAttributes emits them.
 */
package com.torrotra.agent.message.messageml.v1;

import java.util.LinkedHashMap;

import org.finos.symphony.messageml.messagemlutils.exceptions.InvalidInputException;

public class Entity extends Element {

    public static final String TAG_NAME = "entity";

    private static final String ATTR_TYPE = "type";
    private static final String ATTR_NAME = "name";
    private static final String ATTR_VERSION = "version";
    private static final String ATTR_ENRICHMENT = "enrichment";

    private String type;
    private String name;
    /**
     * Parsed by getVersionAttribute; its toString is what gets printed.
     */
    private VersionID version;
    private Byte enrichment;

    public Entity(final Element parent) {
        super(parent, TAG_NAME);
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public VersionID getVersion() {
        return version;
    }

    public Byte getEnrichment() {
        return enrichment;
    }

    @Override
    protected void buildAttribute(final MessageMLContext context, final org.w3c.dom.Node item) throws InvalidInputException {
        switch(item.getNodeName()) {
            case ATTR_TYPE:
                this.type = getStringAttribute(item);
                break;
            case ATTR_NAME:
                this.name = getStringAttribute(item);
                break;
            case ATTR_VERSION:
                this.version = getVersionAttribute(item);
                break;
            case ATTR_ENRICHMENT:
                this.enrichment = getByteAttribute(item);
                break;
            default:
                super.buildAttribute(context, item);
        }
    }

    /**
     * Attribute, presentationML and nested entity tags are built through context.create. Any other
     * tag is passed to the superclass's buildElement.
     */
    @Override
    protected void buildElement(final MessageMLContext context, final org.w3c.dom.Element element) throws InvalidInputException {
        switch(element.getNodeName()) {
            case Attribute.TAG_NAME :
            case "presentationML" :
            case Entity.TAG_NAME :
                addChild(context.create(element.getNodeName(), this, element));
                break;
            default:
                super.buildElement(context, element);
        }
    }

    /**
     * type and version are required. A missing name takes the type: for example, type="stock" with
     * no name ends up with name="stock".
     */
    @Override
    public void validate() throws InvalidInputException {
        if (type == null) {
            throw new InvalidInputException("type attribute is required");
        }
        if (version == null) {
            throw new InvalidInputException("version attribute is required");
        }

        if (name == null) {
            name = type;
        }
    }

    /**
     * The printed order is name, type, version, enrichment. version.toString() is called
     * unconditionally, so this expects validate to have confirmed a version first.
     */
    @Override
    protected LinkedHashMap<String, String> getAttributes() {
        final LinkedHashMap<String, String> map = new LinkedHashMap<>();
        if (this.name != null) {
            map.put(ATTR_NAME, this.name);
        }
        map.put(ATTR_TYPE, this.type);
        map.put(ATTR_VERSION, this.version.toString());
        if (this.enrichment != null) {
            map.put(ATTR_ENRICHMENT, this.enrichment.toString());
        }
        return map;
    }

    @Override
    public String toString() {
        return "Entity [type=" + type + ", name=" + name + ", version=" + version + ", enrichment=" + enrichment + "]";
    }

}
