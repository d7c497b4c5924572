package com.torrotra.crypto.gen.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;
import java.util.Objects;

@Schema(name = "V2WckRequest", description = "Request for the wrapped content keys of streams at given rotations.")
public class V2WckRequest {
	
	@JsonProperty("streams")
	private List<V2StreamIdByRotationId> streams;
	
	public V2WckRequest streams(List<V2StreamIdByRotationId> streams) {
		this.streams = streams;
		return this;
	}
	
	@Schema(name = "streams")
	public List<V2StreamIdByRotationId> getStreams() {
		return streams;
	}
	
	public void setStreams(List<V2StreamIdByRotationId> streams) {
		this.streams = streams;
	}
	
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}
		V2WckRequest v2WckRequest = (V2WckRequest) o;
		return Objects.equals(this.streams, v2WckRequest.streams);
	}
	
	@Override
	public int hashCode() {
		return Objects.hash(streams);
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("class V2WckRequest {\n");
		sb.append("    streams: ").append(toIndentedString(streams)).append("\n");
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
