/*
 * Error codes that a key store error body can name, carried by CryptoHttpException as its
 * errorCode.
 */
package com.torrotra.crypto.gen.model;

import io.swagger.v3.oas.annotations.media.Schema;

@Schema(name = "ApiErrorCode", description = "Error code of a key store error. FORBIDDEN_UDK: the supplied User Device Key is not accepted.")
public enum ApiErrorCode {
	FORBIDDEN_UDK
}
