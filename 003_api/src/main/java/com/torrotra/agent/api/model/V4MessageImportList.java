package com.torrotra.agent.api.model;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.ArrayList;

/**
 * The messages of a V4 import.
 */
@Schema(description = "The messages of a V4 import.")
public class V4MessageImportList extends ArrayList<V4ImportedMessage> {
}
