// The pod's log harvester: the agent's on-prem logs, BI events and cloud metrics, kept in memory in the
// order they came and shown back on GET of the same paths.
package com.torrotra.pod;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;

import jakarta.servlet.http.HttpServletRequest;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;

@Slf4j
@RestController
@RequiredArgsConstructor
public class HarvesterController {

  private final PodState state;
  private final List<ObjectNode> logs = new CopyOnWriteArrayList<>();
  private final List<ObjectNode> imports = new CopyOnWriteArrayList<>();

  /**
   * A batch of the cloud log appenders: a JSON array of log events, with a pod session in the header skey.
   */
  @PostMapping("/cloud-log-harvester/v1/onpremlogging")
  public Map<String, Object> onPremLogging(@RequestBody JsonNode batch, HttpServletRequest request) {
    return keep(logs, batch, request);
  }

  /**
   * BI events ({"batch": [...]}, with the session of the user they are about) or cloud metrics (a JSON
   * array of metric events, with a pod session in the header skey).
   */
  @PostMapping("/cloud-log-harvester/v1/import")
  public Map<String, Object> harvesterImport(@RequestBody JsonNode batch, HttpServletRequest request) {
    return keep(imports, batch, request);
  }

  /** Each log batch received: {"user": the sender's username, "batch": the body}. */
  @GetMapping("/cloud-log-harvester/v1/onpremlogging")
  public List<ObjectNode> logs() {
    return logs;
  }

  /** Each BI or metrics batch received, as {"user", "batch"}. */
  @GetMapping("/cloud-log-harvester/v1/import")
  public List<ObjectNode> imports() {
    return imports;
  }

  private Map<String, Object> keep(List<ObjectNode> received, JsonNode batch, HttpServletRequest request) {
    String skey = request.getHeader("skey");
    String user = (skey == null ? state.podUser(request) : state.podSession(skey)).getUsername();
    ObjectNode entry = JsonNodeFactory.instance.objectNode().put("user", user);
    entry.set("batch", batch);
    received.add(entry);
    log.debug("{} got a batch from {}: {} characters", request.getRequestURI(), user, batch.toString().length());
    return Map.of();
  }
}
