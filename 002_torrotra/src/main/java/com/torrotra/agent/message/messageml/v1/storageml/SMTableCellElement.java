/*
 * Wraps a table cell for the storage form. In markdown a cell contributes nothing:
 * generateMarkDown stores an empty string, so its span starts and ends at startPos. Its content
 * reaches the output through asExcelTable, which SMTableRowElement calls for each cell to fill one
 * row of the JSON table. JSON serialization of the cell itself is unsupported.
 */
package com.torrotra.agent.message.messageml.v1.storageml;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.torrotra.agent.message.messageml.v1.TableCellElement;

import org.finos.symphony.messageml.messagemlutils.exceptions.ProcessingException;
import org.finos.symphony.messageml.messagemlutils.util.IDataProvider;

public class SMTableCellElement extends SMElement<TableCellElement> {

	public SMTableCellElement(SMElement<?> parent, TableCellElement node) {
		super(parent, node);
	}
	
	public SMTableCellElement(SMElement<?> parent, TableCellElement node, JsonNode jsonNode) {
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
	 * Adds the raw text of all text nodes, joined, as a single entry. An empty cell adds an
	 * empty entry, so each cell adds exactly one entry to the row.
	 */
	void asExcelTable(ArrayNode result) {
		// Text pieces are gathered in a scratch array made from result's factory and then
		// concatenated with asText; the scratch array itself is never added to result.
		ArrayNode parts = result.arrayNode();
		// Uses each text node's raw text, not its escaped markdown, so a cell holding a-b yields
		// "a-b".
		for (SMTextNode text : findElements(SMTextNode.class)) {
			text.asExcelTable(parts);
		}
		StringBuilder cellText = new StringBuilder();
		for (JsonNode part : parts) {
			cellText.append(part.asText());
		}
		result.add(cellText.toString());
	}


	@Override
	public ObjectNode getJson() throws JsonProcessingException {
		throw new UnsupportedOperationException(getClass().getName() + " does not support JSON serializtion.");
	}
	
}
