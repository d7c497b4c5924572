/*
 * Pairs a stream id with that stream's wrapped content key, one entry of a V2WckResponse. Jackson
 * maps the streamId and wck properties.
 */
package com.torrotra.crypto.gen.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

@Schema(name = "V2WckByStreamId", description = "A stream's content key, wrapped with the account key of the rotation it names.")
public class V2WckByStreamId {
	
	@JsonProperty("streamId")
	private String streamId;
	
	/**
	 * The tests build it with packaged, using the account key as an AES SecretKeySpec at rotation
	 * 3.
	 */
	@JsonProperty("wck")
	private PackagedCiphertext wck;
	
	public V2WckByStreamId streamId(String streamId) {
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
	
	public V2WckByStreamId wck(PackagedCiphertext wck) {
		this.wck = wck;
		return this;
	}
	
	@Schema(name = "wck")
	public PackagedCiphertext getWck() {
		return wck;
	}
	
	public void setWck(PackagedCiphertext wck) {
		this.wck = wck;
	}
	
}
