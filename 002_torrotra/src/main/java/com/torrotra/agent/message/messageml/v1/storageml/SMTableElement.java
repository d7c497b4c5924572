/*
 * Wraps a table whose markdown is empty. Its content is exported by asExcelTable as a JSON array
 * of rows, each row an array of cell strings. StorageML.getJson places that array under text in a
 * media entry and uses the table's start position as its index.
 */
package com.torrotra.agent.message.messageml.v1.storageml;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.torrotra.agent.message.messageml.v1.TableElement;

import org.finos.symphony.messageml.messagemlutils.exceptions.ProcessingException;
import org.finos.symphony.messageml.messagemlutils.util.IDataProvider;

public class SMTableElement extends SMElement<TableElement> {

	public SMTableElement(SMElement<?> parent, TableElement node) {
		super(parent, node);
	}
	
	public SMTableElement(SMElement<?> parent, TableElement node, JsonNode jsonNode) {
		super(parent, node, jsonNode);
	}
	
	@Override
	protected String getIntro() {
		return "";
	}

	@Override
	protected String generateMarkDown(IDataProvider dataProvider,
			int startPos) throws ProcessingException {
		String markDown = "";

		setMarkDown(startPos, markDown);

		return markDown;
	}
	
	/**
	 * Example: rows (a, b) and (c, empty cell) produce [["a","b"],["c",""]]; a table for which
	 * findElements finds no rows gives [].
	 */
	JsonNode asExcelTable() {
		ArrayNode result = new ArrayNode(JsonNodeFactory.instance);
		for (SMTableRowElement row : findElements(SMTableRowElement.class)) {
			row.asExcelTable(result);
		}
		return result;
	}

	@Override
	public ObjectNode getJson() throws JsonProcessingException {
		throw new UnsupportedOperationException(getClass().getName() + " does not support JSON serializtion.");
	}
	
}
