package com.torrotra.agent.crypto.http.codec;

import com.torrotra.proto3110.Message;

/**
 * Protocol Buffer message codec for a content type.
 *
 */
public interface MessageCodec {

  /**
   * Encode a protobuf message into a string.
   *
   * @param message message to be encoded
   * @return encoded message as a string
   */
  String encode(Message message);

  /**
   * Decode into a protobuf message from a string.
   *
   * @param contentBody the message as a string
   * @param parser builder for the message to be parsed
   */
  void decode(String contentBody, Message.Builder parser);

}
