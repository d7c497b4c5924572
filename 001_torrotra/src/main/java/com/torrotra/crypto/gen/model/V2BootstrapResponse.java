/*
 * JSON body of the key store's bootstrap answer: a list of wrapped account keys under waks and one
 * wrapped entity key under wek, each a PackagedCiphertext. The fluent methods set a field and
 * return this for chained building.
 */
package com.torrotra.crypto.gen.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

@Schema(name = "V2BootstrapResponse", description = "The requester's account keys for every rotation and the entity key, wrapped with the supplied User Device Key.")
public class V2BootstrapResponse {
	
	/**
	 * Each ciphertext carries its own rotation in rot, as LoopbackServer.packaged sets it.
	 */
	@JsonProperty("waks")
	private List<PackagedCiphertext> waks;
	
	/**
	 * Stays null when the answer omits wek, as the device key test's bootstrap answer does.
	 */
	@JsonProperty("wek")
	private PackagedCiphertext wek;
	
	public V2BootstrapResponse waks(List<PackagedCiphertext> waks) {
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
	
	public V2BootstrapResponse wek(PackagedCiphertext wek) {
		this.wek = wek;
		return this;
	}
	
	@Schema(name = "wek")
	public PackagedCiphertext getWek() {
		return wek;
	}
	
	public void setWek(PackagedCiphertext wek) {
		this.wek = wek;
	}
	
}
