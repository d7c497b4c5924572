/*
 * Contract for searching the initiator audit trail with a caller session and a search query. It
 * returns the typed v1 response and may throw SymphonySwaggerException.
 */
package com.torrotra.agent.audittrail.initiator;

import com.torrotra.agent.api.exceptions.SymphonySwaggerException;
import com.torrotra.agent.api.model.audittrail.AuditTrailSearchQuery;
import com.torrotra.agent.api.model.audittrail.V1AuditTrailInitiatorResponse;
import com.torrotra.agent.user.session.SbeSession;

public interface InitiatorAuditTrailQueryService {

  V1AuditTrailInitiatorResponse searchAuditTrail(
      SbeSession session,
      AuditTrailSearchQuery searchQuery
  ) throws SymphonySwaggerException;
}
