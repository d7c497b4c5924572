/*
 * Wraps a table row: its markdown is empty, JSON serialization is unsupported, and asExcelTable
 * appends the row to the table's result as a nested array of cell strings.
 */
package com.torrotra.agent.message.messageml.v1.storageml;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.torrotra.agent.message.messageml.v1.TableRowElement;

import org.finos.symphony.messageml.messagemlutils.exceptions.ProcessingException;
import org.finos.symphony.messageml.messagemlutils.util.IDataProvider;

public class SMTableRowElement extends SMElement<TableRowElement> {

	public SMTableRowElement(SMElement<?> parent, TableRowElement node) {
		super(parent, node);
	}
	
	public SMTableRowElement(SMElement<?> parent, TableRowElement node, JsonNode jsonNode) {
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

	@Override
	public ObjectNode getJson() throws JsonProcessingException {
		throw new UnsupportedOperationException(getClass().getName() + " does not support JSON serializtion.");
	}

	public void asExcelTable(ArrayNode result) {
		// The row array is added to result before it is filled; because the same array object is
		// held, cells appended afterwards still appear, and a row with no cells stays [].
		ArrayNode row = new ArrayNode(JsonNodeFactory.instance);
		result.add(row);
		for (SMTableCellElement col : findElements(SMTableCellElement.class)) {
			col.asExcelTable(row);
		}
	}
}
