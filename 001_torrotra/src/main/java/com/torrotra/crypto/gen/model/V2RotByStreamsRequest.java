package com.torrotra.crypto.gen.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;
import java.util.Objects;

@Schema(name = "V2RotByStreamsRequest", description = "Request for the current rotation of each stream.")
public class V2RotByStreamsRequest {
	
	@JsonProperty("streams")
	private List<String> streams;
	
	public V2RotByStreamsRequest streams(List<String> streams) {
		this.streams = streams;
		return this;
	}
	
	@Schema(name = "streams")
	public List<String> getStreams() {
		return streams;
	}
	
	public void setStreams(List<String> streams) {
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
		V2RotByStreamsRequest v2RotByStreamsRequest = (V2RotByStreamsRequest) o;
		return Objects.equals(this.streams, v2RotByStreamsRequest.streams);
	}
	
	@Override
	public int hashCode() {
		return Objects.hash(streams);
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("class V2RotByStreamsRequest {\n");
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
