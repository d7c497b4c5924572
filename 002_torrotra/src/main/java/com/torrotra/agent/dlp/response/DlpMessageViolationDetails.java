/*
 * Groups a message's violation data as Lombok data objects: per-policy results that nest rule
 * outcomes with their compliance details, plus an attachment's metadata reached through two
 * wrapper levels.
 */
package com.torrotra.agent.dlp.response;

import java.util.List;
import java.util.Map;

import lombok.Builder;
import lombok.Data;

@Data
public class DlpMessageViolationDetails {
    private String status;
    private String correlationId;
    private String attributeType;
    private List<PolicyResults> policyResults;
    private SecureAttachmentMeta secureAttachmentMeta;

    @Data
    @Builder
    public static class MatchedPolicy {
        private String id;
        private String version;
        private String name;
    }

    @Data
    @Builder
    public static class ComplianceDetail {
        /**
         * Open map, so rule-specific values come back as Object and need casts.
         */
        private Map<String, Object> detail;
    }

    @Data
    @Builder
    public static class RuleResult {
        private String ruleInstanceId;
        private String type;
        private ComplianceDetail complianceDetail;
    }

    @Data
    @Builder
    public static class PolicyResults {
        private String status;
        private MatchedPolicy matchedPolicy;
        private List<RuleResult> ruleResults;
    }

    @Data
    @Builder
    public static class SecureAttachmentMeta {
        private ComplianceMeta complianceMeta;
    }

    @Data
    @Builder
    public static class ComplianceMeta {
        private AttachmentDetail detail;
    }

    @Data
    @Builder
    public static class AttachmentDetail {
        /**
         * Size is held as text and must be parsed before numeric comparison.
         */
        private String sizeInBytes;
        private String contentType;
        private String name;
        private String fileId;
        /**
         * Boxed Boolean, so null means unset, which is distinct from false.
         */
        private Boolean encrypted;
    }
}
