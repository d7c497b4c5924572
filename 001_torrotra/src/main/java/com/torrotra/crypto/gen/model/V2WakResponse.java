package com.torrotra.crypto.gen.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;
import java.util.Objects;

@Schema(name = "V2WakResponse", description = "The requester's wrapped account keys.")
public class V2WakResponse {
	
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
	
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}
		V2WakResponse v2WakResponse = (V2WakResponse) o;
		return Objects.equals(this.waks, v2WakResponse.waks);
	}
	
	@Override
	public int hashCode() {
		return Objects.hash(waks);
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("class V2WakResponse {\n");
		sb.append("    waks: ").append(toIndentedString(waks)).append("\n");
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
