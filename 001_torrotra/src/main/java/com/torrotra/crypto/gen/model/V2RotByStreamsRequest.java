/*
 * Request body that asks the key store for the current rotation of each listed stream id. Jackson
 * writes the list under the streams property.
 */
package com.torrotra.crypto.gen.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

@Schema(name = "V2RotByStreamsRequest", description = "Request for the current rotation of each stream.")
public class V2RotByStreamsRequest {
	
	/**
	 * Stream ids as plain strings, serialized in list order as given.
	 */
	@JsonProperty("streams")
	private List<String> streams;
	
	public V2RotByStreamsRequest streams(List<String> streams) {
		this.streams = streams;
		return this;
	}
	
	@Schema(name = "streams")
	public List<String> getStreams() {
		return streams;
	}
	
	public void setStreams(List<String> streams) {
		this.streams = streams;
	}
	
}
