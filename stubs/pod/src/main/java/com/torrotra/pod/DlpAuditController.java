// The pod's audit trail (at2) of DLP enforcement, category EXPRESSION_FILTERS_V3_ENFORCEMENT: each violation
// the stand-in recorded is one event of key/value details (action, policy, enforcement point, content), read
// with a common JWT as bearer token. A message's content and each rule's reasons are encrypted with the DLP
// key, as on the v3 violation RPC.
package com.torrotra.pod;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.torrotra.dlp.data.model.DLPCommon.ContentType;

import jakarta.servlet.http.HttpServletRequest;

import java.security.GeneralSecurityException;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;
import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.server.ResponseStatusException;

@RestController
@RequiredArgsConstructor
public class DlpAuditController {

  private static final String CATEGORY = "EXPRESSION_FILTERS_V3_ENFORCEMENT";
  private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
      .withZone(ZoneOffset.UTC);
  private static final Map<String, String> ACTIONS = Map.of("BLOCK", "expressionBlocked", "WARN",
      "expressionWarning", "LOGONLY", "expressionLogged");

  private final PodState state;
  private final DlpStore store;
  private final DlpCrypto crypto;
  private final ObjectMapper mapper;

  /**
   * The event eventId, or the events in [startDate, endDate] at the enforcement points given, oldest first,
   * from offset after, limit of them: {"data":[{id, createdDate, details:[{key, value} or {key,
   * complexValue:[{key, value}]}]}], "pagination":{"cursors":{"after"}}}, after only when more follow.
   */
  @GetMapping("/at2/v1/audits")
  public Map<String, Object> audits(@RequestParam List<String> categories,
      @RequestParam(required = false) String eventId,
      @RequestParam(defaultValue = "1970-01-01T00:00:00Z") Instant startDate,
      @RequestParam(required = false) Instant endDate, @RequestParam(required = false) List<String> enforcementPoints,
      @RequestParam(defaultValue = "0") int after, @RequestParam(defaultValue = "50") int limit,
      HttpServletRequest request) {
    state.podUser(request);
    List<DlpStore.Violation> found = !categories.contains(CATEGORY) ? List.of()
        : eventId != null ? store.violation(eventId).stream().toList()
        : store.violations(null, startDate.toEpochMilli(), endDate == null ? Long.MAX_VALUE : endDate.toEpochMilli())
            .stream().filter(v -> enforcementPoints == null || enforcementPoints.contains(enforcementPoint(v)))
            .toList();
    int from = Math.min(Math.max(after, 0), found.size());
    int to = Math.min(from + Math.max(limit, 1), found.size());
    return Map.of("data", found.subList(from, to).stream().map(this::event).collect(Collectors.toList()),
        "pagination", Map.of("cursors", to < found.size() ? Map.of("after", String.valueOf(to)) : Map.of()));
  }

  /** Messages, or where in a room (name, description) or a signal (name, rules) a term was found. */
  private String enforcementPoint(DlpStore.Violation violation) {
    if (violation.type() == ContentType.MESSAGE) {
      return "Messages";
    }
    Set<String> name = DlpStore.words(name(violation));
    boolean inName = violation.matches().stream().anyMatch(m -> name.contains(m.term()));
    if (violation.type() == ContentType.STREAM) {
      return inName ? "Room name" : "Room description";
    }
    return inName ? "Signal name" : "Signal rule";
  }

  /**
   * The policy that decided the action, its rules' reasons comma-joined; the stream a message was sent to or
   * the room refused (its id the violation's content id, as it got none); a message's or a signal's content.
   */
  private Map<String, Object> event(DlpStore.Violation violation) {
    List<DlpStore.Match> policy = DlpFilter.byKey(violation.matches(), DlpStore.Match::policyId).stream()
        .filter(p -> p.get(0).action().equals(violation.action())).findFirst().orElseThrow();
    List<Map<String, Object>> details = new ArrayList<>(List.of(detail("eventId", violation.id()),
        detail("enforcementPoint", enforcementPoint(violation)),
        complex("action", "id", ACTIONS.get(violation.action())),
        complex("policy", "id", policy.get(0).policyId(), "name", policy.get(0).policyName()),
        detail("policyVersion", policy.get(0).policyVersion()), detail("ruleType", "TEXT_MATCH"),
        complex("originatingUser", "id", String.valueOf(violation.requesterId()))));
    try {
      List<String> reasons = new ArrayList<>();
      for (List<DlpStore.Match> rule : DlpFilter.byKey(policy, m -> String.valueOf(m.ruleId()))) {
        reasons.add(crypto.encryptForDlp(DlpFilter.reasons(rule)));
      }
      details.add(detail("complianceDetails", String.join(",", reasons)));
      if (policy.get(0).ruleId() != null) {
        details.add(detail("ruleInstanceId", policy.get(0).ruleId()));
      }
      if ("WARN".equals(violation.action())) {
        // the content went on: the warning was passed over
        details.add(detail("resolution", "Ignored"));
      }
      switch (violation.type()) {
        case MESSAGE -> details.addAll(List.of(detail("messageId", violation.contentId()),
            complex("stream", "id", violation.threadId()),
            detail("content", crypto.encryptForDlp(violation.plainContent()))));
        case STREAM -> details.add(complex("stream", "id", violation.contentId(), "name", name(violation),
            "conversationType", "room"));
        default -> details.add(detail("content", violation.content()));
      }
    } catch (GeneralSecurityException e) {
      throw new ResponseStatusException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage());
    }
    return Map.of("id", violation.id(), "createdDate", DATE.format(Instant.ofEpochMilli(violation.time())),
        "details", details);
  }

  /** The name of a room or a signal. */
  private String name(DlpStore.Violation violation) {
    try {
      return mapper.readTree(violation.plainContent()).path("name").asText();
    } catch (JsonProcessingException e) {
      throw new IllegalStateException(e);
    }
  }

  private static Map<String, Object> detail(String key, String value) {
    return Map.of("key", key, "value", value);
  }

  /** A detail of key/value pairs: key, value, key, value... */
  private static Map<String, Object> complex(String key, String... pairs) {
    List<Map<String, Object>> values = new ArrayList<>();
    for (int i = 0; i < pairs.length; i += 2) {
      values.add(detail(pairs[i], pairs[i + 1]));
    }
    return Map.of("key", key, "complexValue", values);
  }
}
