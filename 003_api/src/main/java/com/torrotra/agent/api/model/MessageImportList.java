package com.torrotra.agent.api.model;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.ArrayList;

/**
 * The messages of a V1 import.
 */
@Schema(description = "The messages of a V1 import.")
public class MessageImportList extends ArrayList<ImportedMessage> {
}
