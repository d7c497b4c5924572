/*
 * Key store answer listing the requester's wrapped account keys under the waks property.
 */
package com.torrotra.crypto.gen.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

@Schema(name = "V2WakResponse", description = "The requester's wrapped account keys.")
public class V2WakResponse {
	
	/**
	 * The v2 test serves one entry, wrapped with the user's RSA public key at rotation 3.
	 */
	@JsonProperty("waks")
	private List<PackagedCiphertext> waks;
	
	public V2WakResponse waks(List<PackagedCiphertext> waks) {
		this.waks = waks;
		return this;
	}
	
	@Schema(name = "waks")
	public List<PackagedCiphertext> getWaks() {
		return waks;
	}
	
	public void setWaks(List<PackagedCiphertext> waks) {
		this.waks = waks;
	}
	
}
