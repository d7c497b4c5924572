package com.torrotra.agent.api.model;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.ArrayList;

/**
 * A list of V4 events.
 */
@Schema(description = "A list of V4 events.")
public class V4EventList extends ArrayList<V4Event> {
}
