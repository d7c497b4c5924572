// Stand-in for the MessageML library's InstrumentResolution (org.finos.symphony.messageml.messagemlutils.util.instrument.resolver), written from its callers.
package org.finos.symphony.messageml.messagemlutils.util.instrument.resolver;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import lombok.Data;

/**
 * One financial-instrument lookup sent to the reference-data service: the caller's id for the
 * request and the identifiers it knows.
 */
@Data
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class InstrumentResolution {
  private String resolutionId;
  private String ticker;
  private String isin;
  private String figi;
}
