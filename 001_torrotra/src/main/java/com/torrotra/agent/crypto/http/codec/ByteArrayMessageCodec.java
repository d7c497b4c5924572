/*
 * Turns protobuf messages into base64 text of their binary wire form and back, merging decoded
 * bytes into a caller's builder.
 */
package com.torrotra.agent.crypto.http.codec;

import com.google.common.io.BaseEncoding;
import com.torrotra.proto3110.InvalidProtocolBufferException;
import com.torrotra.proto3110.Message;

/**
 * Byte Array (Binary protobuf) implementation of {@link MessageCodec}.
 */
class ByteArrayMessageCodec implements MessageCodec {

  @Override
  public String encode(Message message) {
    return BaseEncoding.base64().encode(message.toByteArray());
  }

  @Override
  public void decode(String data, Message.Builder message) {
    // Malformed base64 fails here, before any protobuf parsing.
    byte[] byteArray = BaseEncoding.base64().decode(data);
    try {
      message.mergeFrom(byteArray);
    } catch (InvalidProtocolBufferException e) {
      throw new InvalidMessageException(e);
    }
  }
}
