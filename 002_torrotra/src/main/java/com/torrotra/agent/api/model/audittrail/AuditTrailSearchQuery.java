/*
 * Mutable audit-trail search criteria built through the Lombok builder; all fields are boxed, so
 * any criterion left unset stays null.
 */
package com.torrotra.agent.api.model.audittrail;

import lombok.Builder;
import lombok.Getter;
import lombok.Setter;

@Builder
@Getter
@Setter
public class AuditTrailSearchQuery {

    private Long initiatorId;
    private Long startDate;
    private Long endDate;
    private String role;

    private Integer page;
    private Integer limit;
    private String sortDirection;
    private String orderBy;

}
