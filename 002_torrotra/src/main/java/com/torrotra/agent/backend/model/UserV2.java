package com.torrotra.agent.backend.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

import lombok.Data;

/**
 * A user as returned by the pod's session info and user v2 calls. Unknown JSON fields are ignored.
 */
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class UserV2 {
    private Long id;
    private String username;
    private String firstName;
    private String lastName;
    private String emailAddress;
    private String displayName;
    private List<String> roles;
}
