package com.torrotra.agent.api.model;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.ArrayList;

/**
 * A list of V2 messages of any type.
 */
@Schema(description = "A list of V2 messages of any type.")
public class V2MessageList extends ArrayList<V2BaseMessage> {
}
