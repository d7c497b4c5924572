/*
 * A user avatar with its size and url strings as the pod sends them; unknown JSON fields are
 * ignored.
 */
package com.torrotra.agent.backend.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.Data;

@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class Avatar {
    private String size;
    private String url;
}
