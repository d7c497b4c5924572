/*
 * Models the JSON body of a request for wrapped account keys, holding an optional rotation number
 * and a required device public key as PEM text. Jackson binds each property to its field by an
 * explicit name. Each field has a fluent setter that returns this, plus a bean setter and a
 * getter. equals, hashCode and toString all use both fields, so two requests that differ only in
 * rotation are distinct. A null rotationId is a legal state and is kept as null rather than
 * defaulted.
 */
package com.torrotra.crypto.gen.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Objects;

import javax.validation.constraints.NotNull;

@Schema(name = "V2WakFetchRequest", description = "Request to fetch the account key(s) for the requester user and rotation, "
		+ "wrapped with the supplied User Device (public) Key (UDK). "
		+ "If the rotation is not set then the wrapped account keys for all rotations will be returned.")
public class V2WakFetchRequest {
	
	/**
	 * Boxed Long rather than long, so an absent rotation stays null instead of becoming 0, keeping
	 * "not set" distinct from a rotation numbered 0.
	 */
	@JsonProperty("rotationId")
	private Long rotationId;
	
	@JsonProperty("userDevicePublicKey")
	private String userDevicePublicKey;
	
	public V2WakFetchRequest rotationId(Long rotationId) {
		this.rotationId = rotationId;
		return this;
	}
	
	@Schema(name = "rotationId", example = "1", description = "The rotation of the target account key. If not set, wrapped account keys for all rotations are returned.", required = false)
	public Long getRotationId() {
		return rotationId;
	}
	
	public void setRotationId(Long rotationId) {
		this.rotationId = rotationId;
	}
	
	public V2WakFetchRequest userDevicePublicKey(String userDevicePublicKey) {
		this.userDevicePublicKey = userDevicePublicKey;
		return this;
	}
	
	@NotNull
	@Schema(name = "userDevicePublicKey", example = "-----BEGIN PUBLIC KEY-----\\nMIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAuBQG5y4CIOTHZjF/lhmT\\n4K+1vBFxqlQN6QZmnR2iFPsDydH3q17WrP8wIIZo5hzzET7KY2rXtlVjeiCZ9t1+\\noC/nclh3+MNb/o7dy5M4d6VzAKPdKH1wKMQ01JQzsIhOkWbr6schorOj2BtrSIe3\\nx3pd+J7wt+QOcNXkKPID/klwHBuIdpPSn8jmB+zf1nI2RyPveSGd/kU9xhEcLboL\\nzq47ddExo3zzOZjFzZpgaNeZqeOCOTm6CyZ5N3UuepogoMzojuKeGORcXAa3p5Bd\\naAnnU5CkdX+/sv6T/X80JcFe4VDLBX2JiDZHCAv9d8daxXS4jXJ7BhXGoxnAuID5\\n4wIDAQAB\\n-----END PUBLIC KEY-----", description = "The wrapping User Device (public) Key (UDK) in PEM format with line breaks escaped <font color=red>**with _\\n_**</font> (do not rely on the generated samples).", required = true)
	public String getUserDevicePublicKey() {
		return userDevicePublicKey;
	}
	
	public void setUserDevicePublicKey(String userDevicePublicKey) {
		this.userDevicePublicKey = userDevicePublicKey;
	}
	
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}
		V2WakFetchRequest v2WakFetchRequest = (V2WakFetchRequest) o;
		// Objects.equals treats two nulls as equal; for example, two requests with rotationId null
		// and the same key string compare equal.
		return Objects.equals(this.rotationId, v2WakFetchRequest.rotationId)
				&& Objects.equals(this.userDevicePublicKey, v2WakFetchRequest.userDevicePublicKey);
	}
	
	@Override
	public int hashCode() {
		// Objects.hash tolerates null fields, so a request with no rotation still hashes without
		// error, consistent with equals.
		return Objects.hash(rotationId, userDevicePublicKey);
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("class V2WakFetchRequest {\n");
		
		// For example, rotationId 1 renders as "    rotationId: 1", and null renders as "
		// rotationId: null".
		sb.append("    rotationId: ").append(toIndentedString(rotationId)).append("\n");
		sb.append("    userDevicePublicKey: ").append(toIndentedString(userDevicePublicKey)).append("\n");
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
		// Every newline becomes a newline plus four spaces, so only continuation lines shift; a
		// single-line value is returned unchanged.
		return o.toString().replace("\n", "\n    ");
	}
	
}
