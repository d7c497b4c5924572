/*
 * Key store answer that maps each requested stream id to its current rotation, read by Jackson
 * from the streams property.
 */
package com.torrotra.crypto.gen.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Map;

@Schema(name = "V2RotByStreamsResponse", description = "The current rotation of each requested stream, by stream id.")
public class V2RotByStreamsResponse {
	
	/**
	 * The test answer {"streams": {STREAM: 3}} yields 3L for STREAM; a stream with no entry gives
	 * null from get.
	 */
	@JsonProperty("streams")
	private Map<String, Long> streams;
	
	public V2RotByStreamsResponse streams(Map<String, Long> streams) {
		this.streams = streams;
		return this;
	}
	
	@Schema(name = "streams")
	public Map<String, Long> getStreams() {
		return streams;
	}
	
	public void setStreams(Map<String, Long> streams) {
		this.streams = streams;
	}
	
}
