/*
 * Lists the audit-trail search query parameters and gives each constant its wire name and the
 * domains it belongs to. AGENT marks parameters of the agent API, and SBE marks those sent between
 * the agent and SBE. Some concepts have a different name on each side, such as startTimestamp for
 * the agent and startDate towards SBE. Others, like role or limit, share one name on both sides.
 */
package com.torrotra.agent.api.model.audittrail;

public enum AuditTrailSearchField {
    START_DATE("startDate", AuditTrailSearchDomain.SBE),
    END_DATE("endDate", AuditTrailSearchDomain.SBE),
    START_TIMESTAMP("startTimestamp", AuditTrailSearchDomain.AGENT),
    END_TIMESTAMP("endTimestamp", AuditTrailSearchDomain.AGENT),
    SORT_DIRECTION("sortDirection", AuditTrailSearchDomain.AGENT, AuditTrailSearchDomain.SBE),
    ROLE("role", AuditTrailSearchDomain.AGENT, AuditTrailSearchDomain.SBE),
    INITIATOR_ID("initiatorId", AuditTrailSearchDomain.AGENT, AuditTrailSearchDomain.SBE),
    AFTER("after", AuditTrailSearchDomain.AGENT),
    BEFORE("before", AuditTrailSearchDomain.AGENT),
    LIMIT("limit", AuditTrailSearchDomain.AGENT, AuditTrailSearchDomain.SBE),
    PAGE("page", AuditTrailSearchDomain.SBE),
    PAGE_SIZE("pageSize", AuditTrailSearchDomain.SBE),
    ORDER_BY("orderBy", AuditTrailSearchDomain.AGENT, AuditTrailSearchDomain.SBE);


    enum AuditTrailSearchDomain {
        AGENT,          // query parameter exposed by agent API
        SBE,            // query parameter used between agent and SBE
    }

    /**
     * The wire name returned by value().
     */
    private String value;
    private AuditTrailSearchDomain[] domains;

    /**
     * Varargs let a field belong to one domain or to both.
     */
    AuditTrailSearchField(String value, AuditTrailSearchDomain... domains) {
        this.value = value;
        this.domains = domains;
    }

    public String value() {
        return value;
    }




}
