/*
 * Serves initiator audit-trail searches. It fetches the raw pod JSON through AuditTrailService and
 * reshapes it with formatData, which renames date to timestamp. It then converts the result into
 * V1AuditTrailInitiatorResponse and replaces its pagination with links computed from the query and
 * the returned item count. Pagination comes last because it needs the mapped items list.
 */
package com.torrotra.agent.audittrail.initiator;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.torrotra.agent.api.exceptions.SymphonySwaggerException;
import com.torrotra.agent.api.model.audittrail.AuditTrailSearchQuery;
import com.torrotra.agent.api.model.audittrail.V1AuditTrailInitiatorResponse;
import com.torrotra.agent.audittrail.AuditTrailService;
import com.torrotra.agent.user.session.SbeSession;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Slf4j
@Component
public class InitiatorAuditTrailQueryServiceImpl implements InitiatorAuditTrailQueryService {
  /**
   * One mapper is shared by all calls. ObjectMapper conversions are thread-safe once its
   * configuration is no longer changed.
   */
  private static final ObjectMapper MAPPER = new ObjectMapper();

  private final AuditTrailService auditTrailService;

  @Autowired
  public InitiatorAuditTrailQueryServiceImpl(AuditTrailService auditTrailService) {
    this.auditTrailService = auditTrailService;
  }

  @Override
  public V1AuditTrailInitiatorResponse searchAuditTrail(
      SbeSession session, AuditTrailSearchQuery searchQuery
  ) throws SymphonySwaggerException {
    JsonNode auditTrailJsonNodeSbeResponse =
        auditTrailService.getInitiatorsAuditTrail(session, searchQuery);

    JsonNode formattedJsonNode = InitiatorAuditTrailHelper.formatData(auditTrailJsonNodeSbeResponse);
    var response = MAPPER.convertValue(formattedJsonNode, V1AuditTrailInitiatorResponse.class);
    // Pagination is computed locally from the query and the number of items, not taken from the
    // pod's response.
    response.setPagination(InitiatorAuditTrailHelper.buildPagination(response.getItems(), searchQuery));
    return response;
  }
}
