package com.torrotra.agent.api.model;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.ArrayList;

/**
 * The outcomes of a V1 message import, one per message.
 */
@Schema(description = "The outcomes of a V1 message import, one per message.")
public class ImportResponseList extends ArrayList<ImportResponse> {
}
