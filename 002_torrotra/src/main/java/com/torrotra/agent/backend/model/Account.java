/*
 * Account data read from JSON: the current thread id plus a list of room participations, each
 * holding only a thread id, and unknown fields are skipped.
 */
package com.torrotra.agent.backend.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

import lombok.Data;

@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class Account {
    private String myCurrentThreadId;
    private List<RoomParticipation> roomParticipations;

    @Data
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class RoomParticipation {
        private String threadId;
    }
}
