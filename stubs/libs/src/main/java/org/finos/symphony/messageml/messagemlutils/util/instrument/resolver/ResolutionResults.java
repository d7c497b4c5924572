// Stand-in for the MessageML library's ResolutionResults (org.finos.symphony.messageml.messagemlutils.util.instrument.resolver), written from its callers.
package org.finos.symphony.messageml.messagemlutils.util.instrument.resolver;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.LinkedHashMap;
import java.util.Map;

import lombok.Data;

/**
 * The reference-data service's answer: the instrument found for each resolution id.
 */
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class ResolutionResults {
  private Map<String, JsonNode> instruments = new LinkedHashMap<>();
}
