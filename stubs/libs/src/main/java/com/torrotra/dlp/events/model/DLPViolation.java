// Stand-in for the DLP events service's generated client (com.torrotra.dlp.events.model.DLPViolation), written from its callers.
package com.torrotra.dlp.events.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * A violation event: its outcome, the offending content (JSON text) and the DLP proxy's answer in
 * protobuf text format.
 */
@Data
@EqualsAndHashCode(callSuper = true)
@JsonIgnoreProperties(ignoreUnknown = true)
public class DLPViolation extends DLPEventBase {
  private OutcomeEnum outcome;
  private String requestContent;
  private String symproxyResponse;
  private Boolean ignoreDlpWarning;

  public Boolean isIgnoreDlpWarning() {
    return ignoreDlpWarning;
  }

  public enum OutcomeEnum {
    REJECTED_VIOLATION,
    ACCEPTED_WARNING,
    ACCEPTED_LOGONLY
  }
}
