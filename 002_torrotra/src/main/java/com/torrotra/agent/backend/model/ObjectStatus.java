/*
 * Status record for one object keyed by message id: ingestion time, object hash, a lifecycle
 * state, and the response code with its raw JSON payload.
 */
package com.torrotra.agent.backend.model;

import com.fasterxml.jackson.databind.JsonNode;

import lombok.Data;

@Data
public class ObjectStatus {
    public enum Status {
        CREATED,
        ACCEPTED,
        REJECTED,
        APPROVED,
        FAILED,
        UNKNOWN
    }

    private String messageId;
    private Long ingestionDate;
    private Status status;
    private String objectHash;
    private Integer responseStatus;
    private JsonNode responsePayload;

}
