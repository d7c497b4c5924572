package com.torrotra.crypto.gen.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Map;
import java.util.Objects;

@Schema(name = "V2RotByStreamsResponse", description = "The current rotation of each requested stream, by stream id.")
public class V2RotByStreamsResponse {
	
	@JsonProperty("streams")
	private Map<String, Long> streams;
	
	public V2RotByStreamsResponse streams(Map<String, Long> streams) {
		this.streams = streams;
		return this;
	}
	
	@Schema(name = "streams")
	public Map<String, Long> getStreams() {
		return streams;
	}
	
	public void setStreams(Map<String, Long> streams) {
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
		V2RotByStreamsResponse v2RotByStreamsResponse = (V2RotByStreamsResponse) o;
		return Objects.equals(this.streams, v2RotByStreamsResponse.streams);
	}
	
	@Override
	public int hashCode() {
		return Objects.hash(streams);
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("class V2RotByStreamsResponse {\n");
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
