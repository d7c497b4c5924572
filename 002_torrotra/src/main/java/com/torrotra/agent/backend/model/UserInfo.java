package com.torrotra.agent.backend.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.Data;

/**
 * The current user as returned by the pod's UserInfo call. Unknown JSON fields are ignored.
 */
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class UserInfo {
    private Person person;

    @Data
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Person {
        private Long id;
        private String username;
        private String firstName;
        private String surname;
        private String emailAddress;
        private String prettyName;
        private String myCurrentThreadId;
    }
}
