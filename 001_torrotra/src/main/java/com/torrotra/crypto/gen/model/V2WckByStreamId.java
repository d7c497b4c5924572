package com.torrotra.crypto.gen.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Objects;

@Schema(name = "V2WckByStreamId", description = "A stream's content key, wrapped with the account key of the rotation it names.")
public class V2WckByStreamId {
	
	@JsonProperty("streamId")
	private String streamId;
	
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
	
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}
		V2WckByStreamId v2WckByStreamId = (V2WckByStreamId) o;
		return Objects.equals(this.streamId, v2WckByStreamId.streamId)
				&& Objects.equals(this.wck, v2WckByStreamId.wck);
	}
	
	@Override
	public int hashCode() {
		return Objects.hash(streamId, wck);
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("class V2WckByStreamId {\n");
		sb.append("    streamId: ").append(toIndentedString(streamId)).append("\n");
		sb.append("    wck: ").append(toIndentedString(wck)).append("\n");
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
