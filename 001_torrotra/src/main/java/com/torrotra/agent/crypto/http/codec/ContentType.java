/*
 * Maps MIME content-type strings to codecs and back: parse strips any parameters after a semicolon
 * and matches the bare type exactly, each constant builds a fresh codec on every call, and
 * toString gives back the MIME string.
 */
package com.torrotra.agent.crypto.http.codec;

/**
 * Define the different types of content and their codecs.
 *
 */
public enum ContentType {
  JSON {
    @Override
    public MessageCodec createCodec() {
      return new JsonMessageCodec();
    }
  },
  BYTE_ARRAY {
    @Override
    public MessageCodec createCodec() {
      return new ByteArrayMessageCodec();
    }
  };

  abstract public MessageCodec createCodec();

  static class Constants {
    static final String CONTENT_TYPE_JSON = "application/json";
    static final String CONTENT_TYPE_BYTE_ARRAY = "application/octet-stream";
  }

  public static ContentType parse(String contentTypeParam) {
    String contentType;

    if (null == contentTypeParam) {
      // Null is rejected with the same InvalidContentType as an unknown type.
      throw new InvalidContentType();
    }
    if (contentTypeParam.contains(";")) {
      // Keeps only the text before the first semicolon, e.g. "application/json; charset=utf-8"
      // becomes "application/json"; matching is case-sensitive and nothing is trimmed.
      contentType = contentTypeParam.split(";")[0];
    } else {
      contentType = contentTypeParam;
    }
    switch (contentType) {
      case ContentType.Constants.CONTENT_TYPE_JSON:
        return JSON;
      case ContentType.Constants.CONTENT_TYPE_BYTE_ARRAY:
        return BYTE_ARRAY;
      default:
        throw new InvalidContentType();
    }
  }

  /**
   * Returns the corresponding content type as used for the mime type.
   * @return the mime type.
   */
  @Override
  public String toString() {
    switch (this) {
      case JSON:
        return ContentType.Constants.CONTENT_TYPE_JSON;
      case BYTE_ARRAY:
        return ContentType.Constants.CONTENT_TYPE_BYTE_ARRAY;
    }
    return "";
  }
}
