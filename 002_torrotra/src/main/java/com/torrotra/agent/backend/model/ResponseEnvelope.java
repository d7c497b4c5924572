package com.torrotra.agent.backend.model;

/**
 * Base of the paged responses the agent returns and reads; it adds no field of its own.
 */
public class ResponseEnvelope {
}
