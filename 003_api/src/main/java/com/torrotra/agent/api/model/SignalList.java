package com.torrotra.agent.api.model;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.ArrayList;

/**
 * A list of signals.
 */
@Schema(description = "A list of signals.")
public class SignalList extends ArrayList<Signal> {
}
