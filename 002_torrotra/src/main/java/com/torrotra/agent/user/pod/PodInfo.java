package com.torrotra.agent.user.pod;

import lombok.Data;
import lombok.RequiredArgsConstructor;

/**
 * Represents the podId and currentRotationId of a pod.
 */
@Data
@RequiredArgsConstructor
public class PodInfo {

  /**
   * Filled through asInt, so a JSON null or non-numeric value arrives here as 0.
   */
  private final Integer podId;
  private final Integer currentRotationId;

}
