package com.torrotra.crypto.gen.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Objects;

@Schema(name = "ApiErrorResponse", description = "Error returned by the key store.")
public class ApiErrorResponse {
	
	@JsonProperty("code")
	private ApiErrorCode code;
	
	@JsonProperty("message")
	private String message;
	
	public ApiErrorResponse code(ApiErrorCode code) {
		this.code = code;
		return this;
	}
	
	@Schema(name = "code")
	public ApiErrorCode getCode() {
		return code;
	}
	
	public void setCode(ApiErrorCode code) {
		this.code = code;
	}
	
	public ApiErrorResponse message(String message) {
		this.message = message;
		return this;
	}
	
	@Schema(name = "message")
	public String getMessage() {
		return message;
	}
	
	public void setMessage(String message) {
		this.message = message;
	}
	
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}
		ApiErrorResponse apiErrorResponse = (ApiErrorResponse) o;
		return Objects.equals(this.code, apiErrorResponse.code)
				&& Objects.equals(this.message, apiErrorResponse.message);
	}
	
	@Override
	public int hashCode() {
		return Objects.hash(code, message);
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("class ApiErrorResponse {\n");
		sb.append("    code: ").append(toIndentedString(code)).append("\n");
		sb.append("    message: ").append(toIndentedString(message)).append("\n");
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
