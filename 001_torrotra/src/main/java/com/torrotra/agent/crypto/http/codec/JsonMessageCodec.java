/*
 * Encodes protobuf messages as JSON text and merges JSON back into builders, with a system
 * property read once per codec instance deciding whether fields at their default values are
 * printed.
 */
package com.torrotra.agent.crypto.http.codec;

import com.torrotra.proto3110.InvalidProtocolBufferException;
import com.torrotra.proto3110.Message;
import com.torrotra.proto3110.util.JsonFormat;

/**
 * Json implementation of {@link MessageCodec}.
 *
 */
class JsonMessageCodec implements MessageCodec {

  final static String PROTOBUF_JSON_INCLUDING_DEFAULT_VALUE_FIELDS =
      "symapp.protobuf.json.includingDefaultValueFields";

  private final boolean includingDefaultValueFields;

  JsonMessageCodec() {
    // Default value fields are included unless the property is set to something other than "true".
    String propValue = System.getProperty(PROTOBUF_JSON_INCLUDING_DEFAULT_VALUE_FIELDS);
    // Any other value, even "TRUE", turns default fields off because the comparison is exact.
    this.includingDefaultValueFields = propValue == null || "true".equals(propValue);
  }

  @Override
  public String encode(Message msg) {
    try {
      return includingDefaultValueFields ?
          JsonFormat.printer().includingDefaultValueFields().print(msg) :
          JsonFormat.printer().print(msg);
    } catch (InvalidProtocolBufferException e) {
      throw new InvalidMessageException(e);
    }
  }

  @Override
  public void decode(String json, Message.Builder msg) {
    try {
      // Unknown JSON fields are skipped instead of failing, and merge adds to what the builder
      // already holds.
      JsonFormat.parser().ignoringUnknownFields().merge(json, msg);
    } catch (InvalidProtocolBufferException e) {
      throw new InvalidMessageException(e);
    }
  }
}
