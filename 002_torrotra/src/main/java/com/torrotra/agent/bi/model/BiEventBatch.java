/*
 * Lombok value wrapper that gives the JSON body a single batch field holding the event list.
 */
package com.torrotra.agent.bi.model;

import java.util.List;

import lombok.Value;

@Value(staticConstructor = "of")
public class BiEventBatch {
    private final List<BiEvent> batch;
}
