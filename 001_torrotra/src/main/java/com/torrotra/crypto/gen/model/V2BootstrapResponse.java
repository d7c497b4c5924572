package com.torrotra.crypto.gen.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;
import java.util.Objects;

@Schema(name = "V2BootstrapResponse", description = "The requester's account keys for every rotation and the entity key, wrapped with the supplied User Device Key.")
public class V2BootstrapResponse {
	
	@JsonProperty("waks")
	private List<PackagedCiphertext> waks;
	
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
	
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}
		V2BootstrapResponse v2BootstrapResponse = (V2BootstrapResponse) o;
		return Objects.equals(this.waks, v2BootstrapResponse.waks)
				&& Objects.equals(this.wek, v2BootstrapResponse.wek);
	}
	
	@Override
	public int hashCode() {
		return Objects.hash(waks, wek);
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("class V2BootstrapResponse {\n");
		sb.append("    waks: ").append(toIndentedString(waks)).append("\n");
		sb.append("    wek: ").append(toIndentedString(wek)).append("\n");
		sb.append("}");
		return sb.toString();
	}
	
	/**
	 * Convert the given object to string with each line indented by 4 spaces
	 * (except the first line).
	 */
	private String toIndentedString(Object o) {
		if (o == null) {
			return "null";
		}
		return o.toString().replace("\n", "\n    ");
	}
	
}
