/*
 * Names a single content key by pairing a stream id with a rotation id, one element of a
 * V2WckRequest. Jackson maps the streamId and rotationId properties.
 */
package com.torrotra.crypto.gen.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

@Schema(name = "V2StreamIdByRotationId", description = "A stream id with the rotation of its content key.")
public class V2StreamIdByRotationId {
	
	@JsonProperty("streamId")
	private String streamId;
	
	/**
	 * Boxed Long, so a rotation that is never set stays null instead of 0.
	 */
	@JsonProperty("rotationId")
	private Long rotationId;
	
	public V2StreamIdByRotationId streamId(String streamId) {
		this.streamId = streamId;
		return this;
	}
	
	@Schema(name = "streamId")
	public String getStreamId() {
		return streamId;
	}
	
	public void setStreamId(String streamId) {
		this.streamId = streamId;
	}
	
	public V2StreamIdByRotationId rotationId(Long rotationId) {
		this.rotationId = rotationId;
		return this;
	}
	
	@Schema(name = "rotationId")
	public Long getRotationId() {
		return rotationId;
	}
	
	public void setRotationId(Long rotationId) {
		this.rotationId = rotationId;
	}
	
}
