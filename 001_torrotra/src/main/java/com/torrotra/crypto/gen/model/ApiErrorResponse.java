/*
 * Error body of the key store, mapped by Jackson from its code and message JSON properties. The
 * fluent code and message methods set a field and return this, so a body can be built in one
 * chain.
 */
package com.torrotra.crypto.gen.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

@Schema(name = "ApiErrorResponse", description = "Error returned by the key store.")
public class ApiErrorResponse {
	
	/**
	 * Null when the JSON has no code field, since nothing sets a default.
	 */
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
	
}
