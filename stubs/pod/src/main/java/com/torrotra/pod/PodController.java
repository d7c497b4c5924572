// The pod's session, user, pod info, health and app store endpoints the agent calls.
package com.torrotra.pod;

import com.fasterxml.jackson.databind.JsonNode;

import jakarta.servlet.http.HttpServletRequest;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.server.ResponseStatusException;

@Slf4j
@RestController
@RequiredArgsConstructor
public class PodController {

  static final String VERSION = Optional.ofNullable(PodController.class.getPackage().getImplementationVersion())
      .orElse("unknown");

  private final PodState state;

  @GetMapping("/pod/v2/sessioninfo")
  public Map<String, Object> sessionInfo(HttpServletRequest request) {
    return userV2(state.podUser(request));
  }

  /** A user by id (uid) or by e-mail address; 204 when there is none. */
  @GetMapping("/pod/v2/user")
  public ResponseEntity<Map<String, Object>> user(@RequestParam(required = false) Long uid,
      @RequestParam(required = false) String email, HttpServletRequest request) {
    state.podUser(request);
    return (uid != null ? state.user(uid) : state.userByEmail(email)).map(PodController::userV2)
        .map(ResponseEntity::ok).orElse(ResponseEntity.noContent().build());
  }

  @GetMapping("/pod/v1/admin/system/protocols/list")
  public List<String> protocols(HttpServletRequest request) {
    state.podUser(request);
    return state.getSettings().getProtocols();
  }

  @GetMapping("/webcontroller/maestro/UserInfo")
  public Map<String, Object> userInfo(@RequestParam(required = false) Long userid, HttpServletRequest request) {
    PodSettings.User user = state.podUser(request);
    if (userid != null && userid != user.getId()) {
      throw new ResponseStatusException(HttpStatus.FORBIDDEN, "Only the current user's info is available");
    }
    Map<String, Object> person = person(user);
    person.put("myCurrentThreadId", state.wall(user).getThreadId());
    return Map.of("person", person);
  }

  @GetMapping("/webcontroller/public/podInfo")
  public Map<String, Object> podInfo() {
    return Map.of("data", Map.of("podId", state.getSettings().getId(),
        "currentRotationId", state.getSettings().getCurrentRotationId()));
  }

  @GetMapping("/webcontroller/HealthCheck/version/advanced")
  public List<Map<String, String>> podHealth() {
    return List.of(Map.of("Implementation-Version", VERSION));
  }

  @GetMapping("/relay/HealthCheck/version")
  public Map<String, String> keyManagerHealth() {
    return Map.of("version", VERSION);
  }

  /** The datafeed 2 service's version, its health check (path as in stubs/libs VersionApi). */
  @GetMapping("/df2/v1/version")
  public Map<String, String> datafeedVersion() {
    return Map.of("version", VERSION);
  }

  /**
   * An agent registers with the session of a user holding the AGENT role (header sessionToken).
   */
  @PostMapping("/appstore/v1/internal/mgmt/agent/register")
  public JsonNode registerAgent(@RequestBody JsonNode agentInfo, HttpServletRequest request) {
    PodSettings.User user = state.podUser(request);
    if (!user.getRoles().contains("AGENT")) {
      throw new ResponseStatusException(HttpStatus.FORBIDDEN, user.getUsername() + " has no AGENT role");
    }
    log.info("Agent registered by {}: {}", user.getUsername(), agentInfo);
    return agentInfo;
  }

  @GetMapping("/appstore/v1/repository/apps/available")
  public Map<String, Object> availableApps(HttpServletRequest request) {
    state.podUser(request);
    List<Map<String, Object>> apps = state.getSettings().getApps().stream().map(app -> {
      Map<String, Object> json = new LinkedHashMap<>();
      json.put("appId", app.getAppId());
      json.put("name", app.getName());
      json.put("enabled", app.isEnabled());
      json.put("allowOrigins", app.getAllowOrigins());
      return json;
    }).collect(Collectors.toList());
    return Map.of("offset", 0, "hasMore", false, "total", apps.size(), "data", apps);
  }

  /**
   * Any other pod API path: the caller's session is checked, then 404.
   */
  @RequestMapping("/pod/**")
  public void otherPodPath(HttpServletRequest request) {
    state.podUser(request);
    throw new ResponseStatusException(HttpStatus.NOT_FOUND,
        "No pod endpoint " + request.getMethod() + " " + request.getRequestURI());
  }

  /** A user as the pod's maestro endpoints and messages ("from") show it. */
  static Map<String, Object> person(PodSettings.User user) {
    Map<String, Object> json = new LinkedHashMap<>();
    json.put("id", user.getId());
    json.put("emailAddress", user.getEmail());
    json.put("firstName", user.getFirstName());
    json.put("surname", user.getLastName());
    json.put("username", user.getUsername());
    json.put("prettyName", user.getDisplayName());
    return json;
  }

  static Map<String, Object> userV2(PodSettings.User user) {
    Map<String, Object> json = new LinkedHashMap<>();
    json.put("id", user.getId());
    json.put("username", user.getUsername());
    json.put("firstName", user.getFirstName());
    json.put("lastName", user.getLastName());
    json.put("emailAddress", user.getEmail());
    json.put("displayName", user.getDisplayName());
    json.put("roles", user.getRoles());
    return json;
  }
}
