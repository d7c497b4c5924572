/*
 * Holds room data read from or written to JSON, split into a user-facing attributes group and a
 * system-info group; unknown JSON fields are ignored at every level, and Lombok supplies
 * accessors, equals/hashCode, builders and both constructors.
 */
package com.torrotra.agent.backend.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
@Builder
@JsonIgnoreProperties(ignoreUnknown = true)
public class RoomInfo {
    private RoomAttributes roomAttributes;
    private RoomSystemInfo roomSystemInfo;

    @Data
    @AllArgsConstructor
    @NoArgsConstructor
    @Builder
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class RoomAttributes {
        private String name;
        private String description;
        private Boolean crossPod;
        /**
         * The JSON key is "public", a reserved word in Java, so the field takes another name and
         * this annotation maps the two.
         */
        @JsonProperty("public")
        private Boolean isPublic;
        private Boolean membersCanInvite;
        private Boolean discoverable;
        private Boolean readOnly;
        private Boolean viewHistory;
    }

    @Data
    @AllArgsConstructor
    @NoArgsConstructor
    @Builder
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class RoomSystemInfo {
        private Long creationDate;
        private Long createdByUserId;
        private Boolean active;
    }
}
