/*
 * Parses client JSON and writes it to a Log4j logger, either as one line or split into one line
 * per event. submitClientAttributes logs the payload whole. submitClientEvents parses it once,
 * then toEventsList picks the split. A top-level array yields its elements, an object with a
 * "batch" array yields the batch elements with any "context" copied into each object, and anything
 * else yields the original text. Both entry points write to the same static logger, which
 * withLogger can swap for all later calls.
 */
package com.torrotra.logging.cloud.receiver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class AnalyticsEventBridge {

  private static final Logger DEFAULT_LOGGER = LogManager.getLogger("ClientLogger-Events");
  /**
   * Not final so withLogger can replace it; the swap is unsynchronized static state seen by every
   * caller.
   */
  private static Logger LOGGER = DEFAULT_LOGGER;

  private static final ObjectMapper MAPPER = new ObjectMapper();
  private static final String JSON_ELEMENT_BATCH = "batch";
  private static final String JSON_ELEMENT_CONTEXT = "context";

  private AnalyticsEventBridge() {}

  static void withLogger(Logger logger) {
    LOGGER = logger;
  }

  public static void submitClientAttributes(String json) throws IOException {
    // Parsing only rejects malformed JSON with an IOException before anything is logged; the
    // original string is what gets logged.
    validateJsonStructure(json);
    LOGGER.info(json);
  }

  public static void submitClientEvents(String json) throws IOException {
    JsonNode eventsTree = validateJsonStructure(json);
    List<String> events = toEventsList(eventsTree, json);
    for (String event : events) {
      LOGGER.info(event);
    }
  }

  private static List<String> toEventsList(JsonNode eventsTree, String eventsJSON)
      throws IOException {
    // if it's an array: push each node
    if (eventsTree.isArray()) {
      return toList(eventsTree);
    }

    // else if it's an object with batch events in JSON_ELEMENT_BATCH
    JsonNode batchNode = eventsTree.path(JSON_ELEMENT_BATCH);
    JsonNode contextNode = eventsTree.path(JSON_ELEMENT_CONTEXT);
    // A batch that is present but not an array, e.g. {"batch":5}, falls through and the whole
    // payload is logged as one line.
    if (!batchNode.isMissingNode() && batchNode.isArray()) {
      // A "context" holding JSON null is not a missing node, so it is still copied into each
      // event.
      if (!contextNode.isMissingNode()) {
        // context is applied to all events
        return toList(batchNode, contextNode);
      } else {
        return toList(batchNode);
      }
    }

    // push event straight
    return Collections.singletonList(eventsJSON);
  }

  private static JsonNode validateJsonStructure(String json) throws IOException {
    return MAPPER.readTree(json);
  }

  private static List<String> toList(JsonNode jsonArray) {
    List<String> result = new LinkedList<>();
    for (JsonNode node : jsonArray) {
      result.add(node.toString());
    }
    return result;
  }

  private static List<String> toList(JsonNode jsonArray, JsonNode contextNode) {
    List<String> res = new LinkedList<>();
    for (JsonNode node : jsonArray) {
      if (node.isObject()) {
        ((ObjectNode)node).set(JSON_ELEMENT_CONTEXT, contextNode);
      }
      res.add(node.toString());
    }
    return res;
  }

}
