// The reference-data service's instrument resolution the agent calls for instrument tags in MessageML
// (FinRefResolverService; bearer token a common JWT of /login/idm/tokens), from the instruments of pod.yml.
package com.torrotra.pod;

import com.fasterxml.jackson.databind.JsonNode;

import jakarta.servlet.http.HttpServletRequest;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import lombok.RequiredArgsConstructor;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequiredArgsConstructor
public class FinRefController {

  private final PodState state;

  /**
   * Body [{resolutionId, ticker, isin, figi}]: {"instruments": {resolutionId: instrument}} with, for each
   * criterion, the instrument whose identifiers match every identifier it gives; one not found is left out.
   */
  @PostMapping("/finref/api/v1/instruments/resolve")
  public Map<String, Object> resolve(@RequestBody List<JsonNode> criteria, HttpServletRequest request) {
    state.podUser(request);
    Map<String, Object> found = new LinkedHashMap<>();
    for (JsonNode criterion : criteria) {
      state.getSettings().getInstruments().stream()
          .filter(instrument -> matches(criterion.path("ticker").asText(null), instrument.getTicker())
              && matches(criterion.path("isin").asText(null), instrument.getIsin())
              && matches(criterion.path("figi").asText(null), instrument.getFigi()))
          .findFirst().ifPresent(instrument -> found.put(criterion.path("resolutionId").asText(), instrument));
    }
    return Map.of("instruments", found);
  }

  /** An identifier not given matches; one given must equal the instrument's, case aside. */
  private static boolean matches(String given, String identifier) {
    return given == null || given.equalsIgnoreCase(identifier);
  }
}
