/*
 * Declares how violation data is read for a user session: paged queries over a time range and
 * content type, optionally with a violation version, plus lookup of one violation by id, with
 * failures raised as SymphonySwaggerException.
 */
package com.torrotra.agent.dlp;

import com.torrotra.agent.api.exceptions.SymphonySwaggerException;
import com.torrotra.agent.user.session.SbeSession;
import com.torrotra.dlp.data.model.DLPCommon;
import com.torrotra.dlp.data.model.DLPViolationResponse;

public interface DLPQueryService {

  /**
   * This form takes no version; the implementation in this package fills in
   * ViolationVersion.UNKNOWN.
   */
  DLPViolationResponse.ViolationPageResponse getDLPViolations(SbeSession symphonyUserSession, Long startDateTimestamp, Long endDateTimestamp, DLPCommon.ContentType contentType, String offset, int limit) throws SymphonySwaggerException;

  DLPViolationResponse.ViolationPageResponse getDLPViolations(SbeSession symphonyUserSession, Long startDateTimestamp, Long endDateTimestamp,
      DLPCommon.ContentType contentType, String offset, int limit, DLPViolationResponse.DLPViolationPageRequest.ViolationVersion version) throws SymphonySwaggerException;

  DLPViolationResponse.ViolationResponse getV3DlpViolation(SbeSession sbeSession, String violationId) throws SymphonySwaggerException;
}
