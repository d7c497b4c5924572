/*
 * Base for the storage tree that wraps each message node, records the node's span in the generated
 * markdown and collects validation errors instead of failing at once. Subclasses supply getIntro,
 * generateMarkDown and getJson, and the shown implementations of generateMarkDown call setMarkDown
 * so that startPos, endPos and getMarkDown describe where the node's text sits. The JSON helpers
 * read a named child of a Jackson node. They turn a missing or malformed value into a recorded
 * error plus null, so parsing can carry on, and validate later throws one exception that carries
 * every message. The two escape methods prepare raw text for markdown output and for embedding
 * inside a JSON string.
 */
package com.torrotra.agent.message.messageml.v1.storageml;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.torrotra.agent.message.messageml.v1.Node;

import java.util.ArrayList;
import java.util.List;

import org.finos.symphony.messageml.messagemlutils.exceptions.InvalidInputException;
import org.finos.symphony.messageml.messagemlutils.exceptions.ProcessingException;
import org.finos.symphony.messageml.messagemlutils.util.IDataProvider;

public abstract class SMNode<N extends Node> {

	public static final String TEXT = "text";

	public static final String URL = "URL";
	public static final String ID = "id";

	public static final String USER_FOLLOW = "USER_FOLLOW";
	public static final String KEYWORD = "KEYWORD";

	public static final String FORMAT = "format";
	public static final String TITLE = "title";
	public static final String JSON = "JSON";
	public static final String EXCEL_CONTENT_TYPE = "excel-rcp";
	public static final String PASTED_RICH_CONTENT_TITLE = "Pasted Rich Content";
	public static final String FORMAT_MESSAGEML = "com.torrotra.messageml";

	/**
	 * Package-private key names shared by the subclasses when reading and writing the JSON form;
	 * INDEX_START and INDEX_END are the keys the JSON constructor reads.
	 */
	static final String INDEX = "index";
	static final String INDEX_START = "indexStart";
	static final String INDEX_END = "indexEnd";

	static final String BEGIN_INDEX = "beginIndex";
	static final String END_INDEX = "endIndex";

	static final String MESSAGE_ML = "messageML";
	static final String EXPANDED_URL = "expandedUrl";
	static final String URLS = "urls";
	static final String TYPE = "type";
	static final String USER_TYPE = "userType";
	static final String ENTITIES = "entities";
	static final String CUSTOM_ENTITIES = "customEntities";
	static final String ATTACHMENTS = "attachments";
	static final String USER_MENTIONS = "userMentions";
	static final String HASHTAGS = "hashtags";
	static final String SCREEN_NAME = "screenName";
	static final String PRETTY_NAME = "prettyName";
	static final String CHIME = "isChime";
	static final String DATA = "data";
	static final String VERSION = "version";
	static final String ATTRIBUTES = "attributes";
	static final String NAME = "name";
	static final String PRIORITY = "priority";
	static final String ENRICHMENT = "enrichment";
	static final String VALUE = "value";

	static final String MEDIA = "media";
	static final String MEDIA_TYPE = "mediaType";
	static final String CONTENT = "content";
	static final String PASTED_RICH_CONTENT_TYPE = "pastedAttachment";
	static final String SENDING_APP = "sendingApp";
	static final String LC = "lc";
	static final String THREAD_ID = "threadId";
	static final String CLIENT_VERSION_INFO = "clientVersionInfo";
	static final String FORMAT_MARKDOWN = "com.torrotra.markdown";

	static final String VERSION_SOCIALMESSAGE = "SOCIALMESSAGE";

	private final N node;

	private SMElement<?> parent;
	private String markdown;
	/**
	 * Offsets into the whole generated markdown; null until set from JSON or by setMarkDown, and
	 * left null if the JSON value was missing or not an integer.
	 */
	private Integer startPos;
	private Integer endPos;
	/**
	 * Collects problems found while this node is built; validate throws this same object if it
	 * holds any.
	 */
	private StorageMLException errors = new StorageMLException();

	protected SMNode(SMElement<?> parent, N node) {
		this.parent = parent;
		this.node = node;
	}

	/**
	 * Reads the node's span from indexStart and indexEnd; a missing or bad value records an error
	 * and leaves that end null rather than aborting construction.
	 */
	protected SMNode(SMElement<?> parent, N node, JsonNode jsonNode) {
		this(parent, node);
		this.startPos = getJsonIntNode(jsonNode, INDEX_START);
		this.endPos = getJsonIntNode(jsonNode, INDEX_END);
	}

	/**
	 * Backslash, hyphen, asterisk and underscore fall through to default, so each gets a backslash
	 * and then itself, and a newline is doubled. Example: "a-b", newline, "c" becomes "a\-b", two
	 * newlines, "c", so the length grows from 5 to 7.
	 */
	public static String escapeMarkDown(String text) {
		StringBuilder s = new StringBuilder();
		for (char c : text.toCharArray()) {
			switch(c) {
			case '\\' : 
			case '-' : 
			case '*' : 
			case '_' : 
				s.append("\\");
			default : 
				s.append(c);
				break;
			case '\n' :
				s.append("\n");
				s.append("\n");
				break;
			}
		}
		return s.toString();
	}
	
	/**
	 * Escapes text for a JSON string literal: a newline becomes the two characters backslash and
	 * n, carriage return and backspace are dropped, a tab becomes a space, and backslash and
	 * double quote get a leading backslash. Every other character, including other control
	 * characters, is copied unchanged. Example: say "hi" followed by a tab becomes say \"hi\"
	 * followed by a space.
	 */
	public static String escapeMarkDownForJson(String text) {
		StringBuilder s = new StringBuilder();
		for (char c : text.toCharArray()) {
			switch(c) {
			case '\n' :
				s.append("\\n");
				break;
			case '\r' :
			case '\b' :
				break;
			case '\t' :
				s.append(' ');
				break;
			case '\\':
			case '"':
				s.append('\\');
				s.append(c);
				break;
			default : 
				s.append(c);
				break;			}
		}
		return s.toString();
	}

	public void addError(String error) {
		this.errors.addError(error);
	}

	/**
	 * Throws the accumulated error object itself, so its getErrors holds every message recorded so
	 * far; with no errors it returns normally.
	 */
	public void validate() throws StorageMLException {
		if (!this.errors.isValid()) {
			throw this.errors;
		}
	}

	public SMElement<?> getParent() {
		return this.parent;
	}

	/**
	 * Keeps both trees in step: the wrapped node is re-parented to the new parent's element, or
	 * detached when parent is null.
	 */
	public void setParent(SMElement<?> parent) {
		this.parent = parent;
		this.node.setParent(parent == null ? null : parent.getElement());
		
	}
	
	public N getNode() {
		return this.node;
	}
	
	/**
	 * Fills a fresh list through the overload below, so the list's contents and order are whatever
	 * that overload produces.
	 */
	public <T extends SMNode<?>> List<T> findElements(Class<T> type) {
		List<T> result = new ArrayList<>();
		findElements(type, result);
		return result;
	}
	
	/**
	 * Adds nothing in this class, so a node without an override yields an empty list.
	 */
	public <T extends SMNode<?>> void findElements(Class<T> type, List<? super T> result) {
		
	}

	/**
	 * StorageML.generateMarkDown calls this before generating markdown; in this class it does
	 * nothing.
	 */
	protected void generateSmNodeTree() throws ProcessingException {
	}

	/**
	 * Returns the named child as an int, or null after recording an error. Numeric nodes convert
	 * directly and anything else is parsed from its text, so "42" gives 42. "4x", or a non-text
	 * node such as a boolean (whose textValue is null), makes parseInt throw and is reported.
	 */
	private Integer getJsonIntNode(JsonNode jsonNode, String name) {
		JsonNode child = jsonNode.get(name);
		if (child == null) {
			addError("Integer Node \"" + name + "\" not found");
			return null;
		}
		
		switch (child.getNodeType()) {
		case NUMBER:
			return child.intValue();
		default:
			String text = child.textValue();
			try {
				return Integer.parseInt(text);
			}
			catch (NumberFormatException e) {
				addError("Node \"" + name + "\" contains \"" + text + "\" not an integer value.");
				return null;
			}
		}
	}

	/**
	 * Same rules as getJsonIntNode, but the value is read and parsed as a long.
	 */
	Long getJsonLongNode(JsonNode jsonNode, String name) {
		JsonNode child = jsonNode.get(name);
		if (child == null) {
			addError("Long Node \"" + name + "\" not found");
			return null;
		}
		
		switch (child.getNodeType()) {
		case NUMBER:
			return child.longValue();
		default:
			String text = child.textValue();
			try {
				return Long.parseLong(text);
			}
			catch (NumberFormatException e) {
				addError("Node \"" + name + "\" contains \"" + text + "\" not a long integer value.");
				return null;
			}
		}
	}

	/**
	 * Only a missing child is reported; a non-text child returns a null textValue without any
	 * error recorded.
	 */
	String getJsonStringNode(JsonNode jsonNode, String name) {
		JsonNode child = jsonNode.get(name);
		if (child == null) {
			addError("String Node \"" + name + "\" not found");
			return null;
		}
		return child.textValue();
	}

	
	protected abstract String getIntro();

	/**
	 * Defaults to the intro, so a subclass that overrides only getIntro gets the same text here.
	 */
	protected String getOutro() {
		return getIntro();
	}
	
	protected abstract String generateMarkDown(IDataProvider dataProvider, int startPos) throws ProcessingException,
		InvalidInputException;

	/**
	 * Records this node's output and span, with endPos exclusive at startPos plus length: markdown
	 * "a\-b" placed at 10 spans 10 to 14. markDown must not be null.
	 */
	protected void setMarkDown(int startPos, String markDown) {
		this.markdown = markDown;
		this.startPos = startPos;
		this.endPos = startPos + this.markdown.length();
	}

	public String getMarkDown() {
		return this.markdown;
	}

	public Integer getStartPos() {
		return this.startPos;
	}

	public void setStartPos(Integer startPos) {
		this.startPos = startPos;
	}

	Integer getEndPos() {
		return this.endPos;
	}

	public abstract ObjectNode getJson() throws JsonProcessingException;
}
