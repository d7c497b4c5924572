package com.torrotra.agent.message.messageml.v1;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.finos.symphony.messageml.messagemlutils.exceptions.InvalidInputException;
import org.finos.symphony.messageml.messagemlutils.exceptions.ProcessingException;
import org.finos.symphony.messageml.messagemlutils.util.XmlPrintStream;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Root of a message: a messageML element holding PresentationML and an optional chime. It also
 * collects the errors found while the message was read from StorageML.
 */
public class MessageML extends AbstractPresentationML {

    public static final String TAG_NAME = "messageML";

    private final List<String> errors = new ArrayList<>();
    private boolean chime;

    public MessageML() {
        super(null, TAG_NAME);
    }

    /**
     * Parses MessageML markup, for example {@code <messageML>Hi <b>there</b></messageML>}.
     */
    public static MessageML parseMessageML(final MessageMLContext context, final String messageML) throws InvalidInputException, ProcessingException {
        return build(context, parseDocument(messageML));
    }

    /**
     * A message of plain text: one text node, with no markup read from it.
     */
    public static MessageML parseText(final String text) throws InvalidInputException {
        if (text == null) {
            throw new InvalidInputException("Message text is required");
        }
        final MessageML result = new MessageML();
        result.addChild(new TextNode(result, text));
        return result;
    }

    /**
     * Parses XML into its document element. Document type declarations are refused, so the input
     * can neither define nor pull in entities.
     */
    public static org.w3c.dom.Element parseDocument(final String messageML) throws InvalidInputException, ProcessingException {
        if (messageML == null) {
            throw new InvalidInputException("Message text is required");
        }
        final DocumentBuilder builder;
        try {
            final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            builder = factory.newDocumentBuilder();
        } catch (final ParserConfigurationException e) {
            throw new ProcessingException("Failed to create the XML parser", e);
        }
        // Without a handler the parser also prints each error to stderr; this one only throws.
        builder.setErrorHandler(new DefaultHandler());
        try {
            return builder.parse(new InputSource(new StringReader(messageML))).getDocumentElement();
        } catch (final SAXException e) {
            throw new InvalidInputException("Invalid messageML: " + e.getMessage(), e);
        } catch (final IOException e) {
            throw new ProcessingException("Failed to read messageML: " + e.getMessage(), e);
        }
    }

    /**
     * Builds the message from a messageML document element.
     */
    public static MessageML build(final MessageMLContext context, final org.w3c.dom.Element element) throws InvalidInputException {
        if (!TAG_NAME.equals(element.getNodeName())) {
            throw new InvalidInputException("Root element must be <" + TAG_NAME + ">, not <" + element.getNodeName() + ">");
        }
        final MessageML result = new MessageML();
        result.buildAll(context, element);
        return result;
    }

    /**
     * A chime child marks the whole message as a chime.
     */
    @Override
    protected void buildElement(final MessageMLContext context, final org.w3c.dom.Element element) throws InvalidInputException {
        if (Chime.TAG_NAME.equals(element.getNodeName())) {
            addChild(context.create(element.getNodeName(), this, element));
            this.chime = true;
        } else {
            super.buildElement(context, element);
        }
    }

    @Override
    public void validate() throws InvalidInputException {
    }

    public String asMessageML() {
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        final XmlPrintStream out = new XmlPrintStream(bytes);
        asMessageML(out);
        out.flush();
        return bytes.toString(StandardCharsets.UTF_8);
    }

    public boolean isChime() {
        return chime;
    }

    /**
     * A chime set from StorageML's isChime flag also gets its chime element, so the markup shows it.
     */
    public void setChime(final boolean chime) {
        if (chime && !this.chime) {
            addChild(new Chime(this));
        }
        this.chime = chime;
    }

    public void addError(final String error) {
        errors.add(error);
    }

    public void addErrors(final List<String> errors) {
        this.errors.addAll(errors);
    }

    /**
     * Returns the live list of errors.
     */
    public List<String> getErrors() {
        return errors;
    }
}
