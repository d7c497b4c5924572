/*
 * Application settings with three flags and a type; unknown JSON fields are skipped when reading,
 * and a null or empty appType is left out when writing.
 */
package com.torrotra.agent.backend.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import lombok.Data;

@Data
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_EMPTY)
public class ApplicationSettings {
    private boolean install;
    private boolean enabled;
    private boolean visible;
    private String appType;
}
