/*
 * Builds the HTTP request body for one RPC. It encodes the message, wraps it in an envelope with
 * the service identifier and method name, and encodes the envelope.
 */
package com.torrotra.agent.crypto.http;

import com.torrotra.agent.crypto.http.codec.MessageCodec;
import com.torrotra.app.services.http.common.ServiceMetadata;
import com.torrotra.proto.app.services.http.HttpProto;
import com.torrotra.proto3110.Descriptors.MethodDescriptor;
import com.torrotra.proto3110.Message;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class HttpRequestProcessor {
  private final MessageCodec codec;

  public String buildRequest(Message request, MethodDescriptor methodDescriptor) {
    // The payload is first encoded to a string and then carried as a field of the envelope, so the
    // same codec encodes it twice.
    String payload = codec.encode(request);
    ServiceMetadata serviceMetadata =
        new ServiceMetadata(methodDescriptor.getService());
    HttpProto.HttpRequest httpMessage = HttpProto.HttpRequest.newBuilder()
        .setService(serviceMetadata.getIdentifier())
        .setMethod(methodDescriptor.getName())
        .setPayload(payload)
        .build();

    return codec.encode(httpMessage);
  }
}
