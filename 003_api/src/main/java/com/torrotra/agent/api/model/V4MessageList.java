package com.torrotra.agent.api.model;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.ArrayList;

/**
 * A list of V4 messages.
 */
@Schema(description = "A list of V4 messages.")
public class V4MessageList extends ArrayList<V4Message> {
}
