package com.torrotra.agent.api.model;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.ArrayList;

/**
 * The outcomes of a V2 message import, one per message.
 */
@Schema(description = "The outcomes of a V2 message import, one per message.")
public class V2ImportResponseList extends ArrayList<V2ImportResponse> {
}
