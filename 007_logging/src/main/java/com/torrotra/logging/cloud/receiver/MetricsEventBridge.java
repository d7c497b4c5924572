/*
 * Splits a JSON payload into per-entry strings and returns them to the caller without logging. A
 * top-level array yields each element, and an object whose "data" field is an array yields that
 * array's elements. Anything else comes back as a single-item list holding the input text. An
 * empty array yields an empty list.
 */
package com.torrotra.logging.cloud.receiver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class MetricsEventBridge {

  private static final ObjectMapper MAPPER = new ObjectMapper();
  private static final String JSON_ELEMENT_DATA = "data";

  private MetricsEventBridge() {}

  public static List<String> clientLogsFromJSON(String dataJSON) throws IOException {
    JsonNode jsonNode = MAPPER.readTree(dataJSON);
    if (jsonNode.isArray()) {
      return arrayNodesToList(jsonNode.elements());
    }
    // get returns null when the field is absent or the root is not an object, e.g. a bare number;
    // {"data":{}} also fails the array check.
    JsonNode data = jsonNode.get(JSON_ELEMENT_DATA);
    if (data != null && data.isArray()) {
      return arrayNodeToList(data);
    }
    // Returns the caller's original text rather than a re-serialization of the tree.
    return Collections.singletonList(dataJSON);
  }

  private static List<String> arrayNodeToList(JsonNode arrNode) {
    List<String> res = new LinkedList<>();
    for (JsonNode obj : arrNode) {
      res.add(obj.toString());
    }
    return res;
  }

  private static List<String> arrayNodesToList(Iterator<JsonNode> nodes) {
    List<String> res = new LinkedList<>();
    if (nodes != null) {
      while (nodes.hasNext()) {
        res.add(nodes.next().toString());
      }
    }
    return res;
  }

}
