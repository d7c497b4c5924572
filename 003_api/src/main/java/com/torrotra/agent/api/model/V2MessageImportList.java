package com.torrotra.agent.api.model;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.ArrayList;

/**
 * The messages of a V2 import.
 */
@Schema(description = "The messages of a V2 import.")
public class V2MessageImportList extends ArrayList<V2ImportedMessage> {
}
