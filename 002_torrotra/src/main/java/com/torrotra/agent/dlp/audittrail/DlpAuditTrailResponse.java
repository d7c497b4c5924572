/*
 * Holds the JSON reply of the audit endpoint as Jackson-bound beans: a list of events, each with
 * an id, a creation date and key/value details, plus a pagination cursor. Every level ignores
 * unknown properties, so extra fields in the reply do not break deserialization.
 */
package com.torrotra.agent.dlp.audittrail;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@JsonIgnoreProperties(ignoreUnknown = true)
public class DlpAuditTrailResponse {

    private List<DlpAuditTrailData> data;
    private DlpAuditTrailPagination pagination;

    @Data
    @Builder
    @NoArgsConstructor
    @AllArgsConstructor
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class DlpAuditTrailData {
        private String id;
        /**
         * Kept as the raw string from the reply; it is not parsed into a date here.
         */
        private String createdDate;
        private List<DlpAuditTrailDetails> details;
    }

    @Data
    @Builder
    @NoArgsConstructor
    @AllArgsConstructor
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class DlpAuditTrailDetails {
        private String key;
        private String value;
        /**
         * An entry can hold nested entries of the same type, so the details form a tree of any
         * depth.
         */
        private List<DlpAuditTrailDetails> complexValue;
    }

    @Data
    @Builder
    @NoArgsConstructor
    @AllArgsConstructor
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class DlpAuditTrailPagination {
        private DlpAuditTrailPaginationCursors cursors;
    }

    @Data
    @Builder
    @NoArgsConstructor
    @AllArgsConstructor
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class DlpAuditTrailPaginationCursors {
        /**
         * This cursor is passed back as next to the paged query methods, which send it as the
         * after parameter.
         */
        private String after;
    }
}
