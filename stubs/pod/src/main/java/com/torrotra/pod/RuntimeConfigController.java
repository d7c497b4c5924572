// The sources an MT agent reads its service users' private keys from (runtime-config.type), each the part of
// its server protocol the agent's clients use, in memory: Consul's KV store (/v1/kv/<key>), the configuration
// service's tenant keys (/v1/kvs) and Google Secret Manager's REST API (/v1/projects/<p>/secrets/<s>).
package com.torrotra.pod;

import com.fasterxml.jackson.databind.JsonNode;

import jakarta.servlet.http.HttpServletRequest;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.server.ResponseStatusException;

@RestController
public class RuntimeConfigController {

  private static final String CONSUL_KV = "/v1/kv/";

  private final Map<String, byte[]> consul = new ConcurrentHashMap<>();
  private final Map<String, String> tenantKeys = new ConcurrentHashMap<>();
  private final Map<String, List<byte[]>> secrets = new ConcurrentHashMap<>();

  /** Consul: stores the request body as the value of the key. */
  @PutMapping(CONSUL_KV + "**")
  public boolean consulPut(@RequestBody byte[] value, HttpServletRequest request) {
    consul.put(consulKey(request), value);
    return true;
  }

  /** Consul: the key's entry with its value in Base64, or 404. */
  @GetMapping(CONSUL_KV + "**")
  public ResponseEntity<List<Map<String, Object>>> consulGet(HttpServletRequest request) {
    String key = consulKey(request);
    byte[] value = consul.get(key);
    if (value == null) {
      return ResponseEntity.notFound().header("X-Consul-Index", "1").build();
    }
    return ResponseEntity.ok().header("X-Consul-Index", "1").header("X-Consul-Knownleader", "true")
        .header("X-Consul-Lastcontact", "0").body(List.of(Map.of("Key", key, "Value",
            Base64.getEncoder().encodeToString(value), "Flags", 0, "LockIndex", 0, "CreateIndex", 1, "ModifyIndex", 1)));
  }

  /** Configuration service: sets a key of a tenant (namespace "tenants"), body {"value": ...}. */
  @PutMapping("/v1/kvs/tenants/{tenant}/{key}")
  public Map<String, String> configServicePut(@PathVariable String tenant, @PathVariable String key,
      @RequestBody JsonNode body) {
    tenantKeys.put(tenant + "/" + key, body.path("value").asText());
    return Map.of("namespace", "tenants", "namespaceValue", tenant, "key", key);
  }

  /** Configuration service: the tenant's values of the comma-separated keys, [{"key", "value"}]. */
  @GetMapping("/v1/kvs")
  public List<Map<String, String>> configServiceGet(@RequestParam String tenant, @RequestParam String keys) {
    List<Map<String, String>> values = new ArrayList<>();
    for (String key : keys.split(",")) {
      Optional.ofNullable(tenantKeys.get(tenant + "/" + key)).ifPresent(v -> values.add(Map.of("key", key, "value", v)));
    }
    return values;
  }

  /** Secret Manager: adds a version to a secret (made on first use), body {"payload": {"data": Base64}}. */
  @PostMapping("/v1/projects/{project}/secrets/{secret}:addVersion")
  public Map<String, Object> secretAddVersion(@PathVariable String project, @PathVariable String secret,
      @RequestBody JsonNode body) {
    List<byte[]> versions = secrets.computeIfAbsent(secretName(project, secret), k -> new ArrayList<>());
    synchronized (versions) {
      versions.add(Base64.getDecoder().decode(body.path("payload").path("data").asText()));
      return Map.of("name", secretName(project, secret) + "/versions/" + versions.size(), "state", "ENABLED");
    }
  }

  /** Secret Manager: the payload of a version of a secret ("latest" or its number), or 404. */
  @GetMapping("/v1/projects/{project}/secrets/{secret}/versions/{version}:access")
  public Map<String, Object> secretAccess(@PathVariable String project, @PathVariable String secret,
      @PathVariable String version) {
    List<byte[]> versions = Optional.ofNullable(secrets.get(secretName(project, secret))).orElseThrow(() ->
        new ResponseStatusException(HttpStatus.NOT_FOUND, "Secret [" + secretName(project, secret) + "] not found"));
    synchronized (versions) {
      int number = "latest".equals(version) ? versions.size() : Integer.parseInt(version);
      if (number < 1 || number > versions.size()) {
        throw new ResponseStatusException(HttpStatus.NOT_FOUND, "No version " + version + " of " + secret);
      }
      return Map.of("name", secretName(project, secret) + "/versions/" + number,
          "payload", Map.of("data", Base64.getEncoder().encodeToString(versions.get(number - 1))));
    }
  }

  private static String consulKey(HttpServletRequest request) {
    return request.getRequestURI().substring(CONSUL_KV.length());
  }

  private static String secretName(String project, String secret) {
    return "projects/" + project + "/secrets/" + secret;
  }
}
