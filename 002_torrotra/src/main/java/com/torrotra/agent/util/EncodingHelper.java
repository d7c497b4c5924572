/*
 * Re-encodes Base64 text between the standard and URL-safe alphabets by decoding it and encoding
 * it again with Commons Codec; for example "ab-_" becomes "ab+/" in standard form.
 */
package com.torrotra.agent.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.commons.codec.binary.Base64;

public class EncodingHelper {

    private EncodingHelper() {
        //private constructor for util class
    }

    public static String toUrlSafeBase64(String in) {
        return Base64.encodeBase64URLSafeString(Base64.decodeBase64(in));
    }

    public static String toStdBase64(String in) {
        return Base64.encodeBase64String(Base64.decodeBase64(in));
    }

    @Deprecated
    public static String getUtf8EncodedString(String value) throws UnsupportedEncodingException {
        // The standard form is then URL-encoded, so '+', '/' and '=' become percent escapes.
        return URLEncoder.encode(toStdBase64(value), "UTF8");
    }
}
