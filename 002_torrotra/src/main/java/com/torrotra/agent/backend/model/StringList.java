/*
 * An ArrayList of strings for JSON; with NON_EMPTY, properties of this type are left out when
 * empty.
 */
package com.torrotra.agent.backend.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.ArrayList;

@JsonInclude(JsonInclude.Include.NON_EMPTY)
@JsonIgnoreProperties(ignoreUnknown = true)
public class StringList extends ArrayList<String> {
}
