/*
 * Root of the storage tree for one MessageML message, turning it into the JSON payload of a social
 * message. Markdown must be generated first: generateMarkDown(IDataProvider) builds the child tree
 * and produces text from offset 0, and buildJsonResult later reads that text through getMarkDown.
 * getJson(StorageMLContext) then stores the context, whose version picks the payload shape, and
 * serializes the result with a shared ObjectMapper. Errors reported on this root are kept in the
 * wrapped MessageML rather than in the inherited error list.
 */
package com.torrotra.agent.message.messageml.v1.storageml;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.torrotra.agent.message.messageml.v1.MessageML;
import com.torrotra.agent.message.messageml.v1.MessageMLVersion;

import java.util.List;

import org.finos.symphony.messageml.messagemlutils.exceptions.InvalidInputException;
import org.finos.symphony.messageml.messagemlutils.exceptions.ProcessingException;
import org.finos.symphony.messageml.messagemlutils.util.IDataProvider;

public class StorageML extends SMElement<MessageML> {
	private static final ObjectMapper MAPPER = new ObjectMapper();
	private static final String AGENT = "Agent";
	
	private MessageML messageML;
	private StorageMLContext context;
	private String clientVersionInfo;
	
	StorageML(MessageML messageML) {
		super(null, messageML);
		this.messageML = messageML;
	}

	public String generateMarkDown(IDataProvider dataProvider) throws ProcessingException,
			InvalidInputException {
		generateSmNodeTree();
		return super.generateMarkDown(dataProvider, 0);
	}
	
	@Override
	protected String getIntro() {
		return "";
	}

	public String asMessageML() {
		return getElement().asMessageML();
	}

	/**
	 * Requires the context to have been set, as getJson(StorageMLContext) does, because
	 * this.context is read at once. Version 3 returns the base fields only, with an empty entities
	 * object. Other versions add entity arrays built from each found node's own getJson.
	 */
	@Override
	public ObjectNode getJson() throws JsonProcessingException {
		if (this.context.getVersion() == MessageMLVersion.MessageML_V3) {
			return buildJsonResult();
		}
		List<SMHashTag> hashTags = findElements(SMHashTag.class);
		List<SMCashTag> cashTags = findElements(SMCashTag.class);
		List<SMMention> mentions = findElements(SMMention.class);
		List<SMLink> links = findElements(SMLink.class);
		List<SMTableElement> tables = findElements(SMTableElement.class);
		
		ObjectNode result = buildJsonResult();

		ObjectNode entitiesNode = JsonNodeFactory.instance.objectNode();

		// Hashtags and cashtags share one hashtags array, hashtags first; for example, two
		// hashtags and one cashtag yield three entries.
		if (!hashTags.isEmpty() || !cashTags.isEmpty()) {
			ArrayNode entityNode = JsonNodeFactory.instance.arrayNode(); 
			entityNode = buildEntitiesNode(entityNode, hashTags);
			entityNode = buildEntitiesNode(entityNode, cashTags);
			entitiesNode.set(HASHTAGS, entityNode);
		}
	
		if (!mentions.isEmpty()) {
			ArrayNode mentionsNode= JsonNodeFactory.instance.arrayNode(); 
			mentionsNode = buildEntitiesNode(mentionsNode, mentions);
			entitiesNode.set(USER_MENTIONS, mentionsNode);
		}
	
		if (!links.isEmpty()) {
			ArrayNode linksNode = JsonNodeFactory.instance.arrayNode(); 
			linksNode = buildEntitiesNode(linksNode, links);	
			entitiesNode.set(URLS, linksNode);
		}

		// The entities key is written only when at least one of the arrays above was added.
		if (entitiesNode.size() > 0) {
			result.set(ENTITIES, entitiesNode);
		}

		// Custom entities are emitted only for version 2.
		if (this.context.getVersion() == MessageMLVersion.MessageML_V2) {
			List<SMEntity> entities = findElements(SMEntity.class);
			if (!entities.isEmpty()) {
				ArrayNode customEntitiesNode = JsonNodeFactory.instance.arrayNode();
				customEntitiesNode = buildEntitiesNode(customEntitiesNode, entities);
				result.set(CUSTOM_ENTITIES, customEntitiesNode);
			}
		}
		if (!tables.isEmpty()) {
			JsonNode mediaNode = buildTablesNode(tables);
			result.set(MEDIA, mediaNode);
		}
		return result;
	}

	/**
	 * Stores the context on the instance, so it stays in effect for later getJson() calls.
	 */
	public String getJson(StorageMLContext context) throws JsonProcessingException {
		this.context = context;
		ObjectNode result = getJson();
		return MAPPER.writeValueAsString(result);
	}

	private ArrayNode buildEntitiesNode(ArrayNode node, List<? extends SMNode<?>> entityList)
			throws JsonProcessingException {
	
		for (SMNode<?> tag : entityList) {
			node.add(tag.getJson());
		}
		return node;
	}

	/**
	 * Builds one media entry for all tables: mediaType JSON and a content array holding, for each
	 * table, its start position as index, type excel-rcp and the cell grid as text.
	 */
	private ObjectNode buildTablesNode(List<SMTableElement> tables) {
		ObjectNode mediaNode = JsonNodeFactory.instance.objectNode();
		mediaNode.put(MEDIA_TYPE, JSON);
		ArrayNode tablesList = JsonNodeFactory.instance.arrayNode();
		
		for (SMTableElement table : tables) {
			ObjectNode tableNode = JsonNodeFactory.instance.objectNode();
			tableNode.put(SMNode.INDEX, table.getStartPos());
			tableNode.put(SMNode.TYPE, EXCEL_CONTENT_TYPE);
			tableNode.replace(SMNode.TEXT, table.asExcelTable());
			tablesList.add(tableNode);
		}
		mediaNode.set(CONTENT, tablesList);
		return mediaNode;
	}

	private ObjectNode buildJsonResult() {
		ObjectNode result = JsonNodeFactory.instance.objectNode();
		result.put(VERSION, VERSION_SOCIALMESSAGE);
		result.put(SENDING_APP, LC);
		result.put(THREAD_ID, this.context.getThreadId());
		result.put(CLIENT_VERSION_INFO, getClientVersionInfo());	
		result.set(ATTACHMENTS, JsonNodeFactory.instance.arrayNode());	
		if (this.messageML.isChime()) {
			result.put(CHIME, true);
		}	
		// Version 1.5 falls through into default, so it carries both the MessageML string and the
		// markdown text with the markdown format; other versions except 3 get only the markdown.
		switch (this.context.getVersion()) {
		case MessageML_V3:
			result.put(FORMAT, FORMAT_MESSAGEML);
            result.put(TEXT, messageML.asMessageML());
            result.set(ENTITIES, JsonNodeFactory.instance.objectNode());
			break;
		case MessageML_V15:
			result.put(MESSAGE_ML, this.messageML.asMessageML());
		default:
            result.put(FORMAT, FORMAT_MARKDOWN);
            result.put(TEXT, getMarkDown());
			break;
		}
		return result;
	}

	/**
	 * Computed on first use and cached for this instance as Agent-<implementation
	 * version>-<os.name>-<os.version>; if the package manifest has no implementation version,
	 * String.format writes null in that place.
	 */
	private String getClientVersionInfo() {
		if (this.clientVersionInfo == null) {
			String osName = System.getProperty("os.name");
			String osVersion = System.getProperty("os.version");
			String chatAppName = AGENT;
			String chatAppVersion = this.getClass().getPackage().getImplementationVersion();

			this.clientVersionInfo = String.format("%s-%s-%s-%s", chatAppName, chatAppVersion, osName, osVersion);
		}

		return this.clientVersionInfo;
	}

	/**
	 * Copies the messages of a StorageMLException into the MessageML's error list.
	 */
	void addErrors(StorageMLException e) {
		this.messageML.addErrors(e.getErrors());
	}

	/**
	 * Sends errors to the MessageML, so they appear in getErrors and not in the inherited list
	 * that validate checks.
	 */
	@Override
	public void addError(String error) {
		this.messageML.addError(error);
	}

	public List<String> getErrors() {
		return this.messageML.getErrors();
	}

	public boolean isChime() {
		return this.messageML.isChime();
	}

	public void setChime(boolean chime) {
		this.messageML.setChime(chime);
	}
}
