package com.torrotra.agent.api.model;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.ArrayList;

/**
 * A list of V1 messages.
 */
@Schema(description = "A list of V1 messages.")
public class MessageList extends ArrayList<Message> {
}
