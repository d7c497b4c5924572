package com.torrotra.crypto.gen.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;
import java.util.Objects;

@Schema(name = "V2WckResponse", description = "Wrapped content keys, one per stream found.")
public class V2WckResponse {
	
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
	
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}
		V2WckResponse v2WckResponse = (V2WckResponse) o;
		return Objects.equals(this.wcks, v2WckResponse.wcks);
	}
	
	@Override
	public int hashCode() {
		return Objects.hash(wcks);
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("class V2WckResponse {\n");
		sb.append("    wcks: ").append(toIndentedString(wcks)).append("\n");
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
