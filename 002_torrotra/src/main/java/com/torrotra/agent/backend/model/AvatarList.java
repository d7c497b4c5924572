/*
 * List of Avatar items that a JSON array can bind to directly, carrying the same ignore-unknown
 * and non-empty Jackson settings as the other models.
 */
package com.torrotra.agent.backend.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_EMPTY)
public class AvatarList extends ArrayList<Avatar> {
}
