/*
 * Fetches the privileged-user (initiator) audit trail from the pod. InitiatorAuditTrailHelper adds
 * each non-null filter of the search query as a query parameter on a target for a fixed pod path.
 * The inherited http helper then performs the GET with the caller's session and returns the raw
 * JSON, unformatted.
 */
package com.torrotra.agent.audittrail;

import com.fasterxml.jackson.databind.JsonNode;
import com.torrotra.agent.api.exceptions.SymphonySwaggerException;
import com.torrotra.agent.api.model.audittrail.AuditTrailSearchQuery;
import com.torrotra.agent.audittrail.initiator.InitiatorAuditTrailHelper;
import com.torrotra.agent.user.session.SbeSession;
import com.torrotra.agent.util.AbstractPodService;

import jakarta.ws.rs.client.WebTarget;

import org.springframework.stereotype.Service;

@Service
public class AuditTrailService extends AbstractPodService {

  private static final String INITIATOR_AUDIT_TRAIL_PATH = "/esquery/spring/audittrail/v1/privilegeduser";

  public JsonNode getInitiatorsAuditTrail(
      SbeSession session,
      AuditTrailSearchQuery searchQuery
  ) throws SymphonySwaggerException {
    WebTarget webTarget = InitiatorAuditTrailHelper.buildWebTarget(http.getTarget(INITIATOR_AUDIT_TRAIL_PATH), searchQuery);
    return http.doGet(webTarget, session);
  }
}
