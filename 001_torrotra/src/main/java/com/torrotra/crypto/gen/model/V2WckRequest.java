/*
 * Request body that asks for the wrapped content keys of several streams, each at a named
 * rotation, in a single call.
 */
package com.torrotra.crypto.gen.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

@Schema(name = "V2WckRequest", description = "Request for the wrapped content keys of streams at given rotations.")
public class V2WckRequest {
	
	/**
	 * Each element pairs a stream id with a rotation id, so one request can ask for keys of
	 * several rotations.
	 */
	@JsonProperty("streams")
	private List<V2StreamIdByRotationId> streams;
	
	public V2WckRequest streams(List<V2StreamIdByRotationId> streams) {
		this.streams = streams;
		return this;
	}
	
	@Schema(name = "streams")
	public List<V2StreamIdByRotationId> getStreams() {
		return streams;
	}
	
	public void setStreams(List<V2StreamIdByRotationId> streams) {
		this.streams = streams;
	}
	
}
