/*
 * Key store answer that carries the wrapped content keys under the wcks property.
 */
package com.torrotra.crypto.gen.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

@Schema(name = "V2WckResponse", description = "Wrapped content keys, one per stream found.")
public class V2WckResponse {
	
	/**
	 * Each entry carries its own streamId, so entries can be matched to the request without
	 * relying on their order.
	 */
	@JsonProperty("wcks")
	private List<V2WckByStreamId> wcks;
	
	public V2WckResponse wcks(List<V2WckByStreamId> wcks) {
		this.wcks = wcks;
		return this;
	}
	
	@Schema(name = "wcks")
	public List<V2WckByStreamId> getWcks() {
		return wcks;
	}
	
	public void setWcks(List<V2WckByStreamId> wcks) {
		this.wcks = wcks;
	}
	
}
