package com.torrotra.crypto.gen.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Objects;

@Schema(name = "V2StreamIdByRotationId", description = "A stream id with the rotation of its content key.")
public class V2StreamIdByRotationId {
	
	@JsonProperty("streamId")
	private String streamId;
	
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
	
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}
		V2StreamIdByRotationId v2StreamIdByRotationId = (V2StreamIdByRotationId) o;
		return Objects.equals(this.streamId, v2StreamIdByRotationId.streamId)
				&& Objects.equals(this.rotationId, v2StreamIdByRotationId.rotationId);
	}
	
	@Override
	public int hashCode() {
		return Objects.hash(streamId, rotationId);
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("class V2StreamIdByRotationId {\n");
		sb.append("    streamId: ").append(toIndentedString(streamId)).append("\n");
		sb.append("    rotationId: ").append(toIndentedString(rotationId)).append("\n");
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
