package com.torrotra.agent.backend.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.Data;

/**
 * Stream info as returned by the pod. Unknown JSON fields are ignored.
 */
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class StreamInfo {
    private String id;
    private StreamType streamType;
    private boolean crossPod;

    @Data
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class StreamType {
        /**
         * For example IM, MIM, ROOM or POST.
         */
        private String type;
    }
}
