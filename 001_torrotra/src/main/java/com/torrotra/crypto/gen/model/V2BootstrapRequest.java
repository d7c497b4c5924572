/*
 * Models the JSON body of a bootstrap key request that carries a single public key as PEM text.
 * Jackson maps the "userDevicePublicKey" property onto the one field, and the fluent setter, bean
 * setter and getter all read or write that field. Equality, hashing and the text form all derive
 * from that one value, so two requests holding the same key string compare equal.
 */
package com.torrotra.crypto.gen.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Objects;

import javax.validation.constraints.NotNull;

@Schema(name = "V2BootstrapRequest", description = "Request to fetch the keys that are typically required on client bootstrap "
		+ "(i.e. the account keys for all rotations, and the entity key), wrapped with the supplied User Device (public) Key (UDK). "
		+ "The account keys are the ones of the requester.")
public class V2BootstrapRequest {
	
	/**
	 * The JSON name is pinned explicitly, so renaming the Java field would not change the wire
	 * format.
	 */
	@JsonProperty("userDevicePublicKey")
	private String userDevicePublicKey;
	
	/**
	 * Returns this so calls can be chained; nothing is checked here, so a null or empty string is
	 * stored exactly as given.
	 */
	public V2BootstrapRequest userDevicePublicKey(String userDevicePublicKey) {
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
		// Comparing getClass rather than using instanceof means a subclass instance never equals a
		// base instance, which keeps equals symmetric.
		if (o == null || getClass() != o.getClass()) {
			return false;
		}
		V2BootstrapRequest v2BootstrapRequest = (V2BootstrapRequest) o;
		return Objects.equals(this.userDevicePublicKey, v2BootstrapRequest.userDevicePublicKey);
	}
	
	@Override
	public int hashCode() {
		return Objects.hash(userDevicePublicKey);
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("class V2BootstrapRequest {\n");
		// toIndentedString indents continuation lines, so a key containing real newlines stays
		// nested under its label.
		sb.append("    userDevicePublicKey: ").append(toIndentedString(userDevicePublicKey)).append("\n");
		sb.append("}");
		return sb.toString();
	}
	
	/**
	 * Convert the given object to string with each line indented by 4 spaces
	 * (except the first line).
	 */
	private String toIndentedString(Object o) {
		// A null value is rendered as the text "null" rather than throwing.
		if (o == null) {
			return "null";
		}
		return o.toString().replace("\n", "\n    ");
	}
	
}
