/*
 * Decodes the response envelope and tells success from failure by its error message. An empty or
 * missing message means the payload is decoded into the caller's builder.
 */
package com.torrotra.agent.crypto.http;

import com.google.common.base.Strings;
import com.torrotra.agent.crypto.http.codec.MessageCodec;
import com.torrotra.proto.app.services.http.HttpProto.HttpResponse;
import com.torrotra.proto3110.Message;

public class HttpResponseProcessor {
  private final MessageCodec codec;

  public HttpResponseProcessor(MessageCodec codec) {
    this.codec = codec;
  }

  public boolean parseResponse(String data, Message.Builder builder) {
    HttpResponse httpResponse = parseHttpResponse(data);

    if (Strings.isNullOrEmpty(httpResponse.getErrorMessage())) {
      codec.decode(httpResponse.getPayload(), builder);
      return true;
    }

    // A non-empty error leaves the builder untouched. The caller then uses parseErrorResponse,
    // which decodes the envelope a second time to read the message.
    return false;
  }

  public String parseErrorResponse(String data) {
    HttpResponse httpResponse = parseHttpResponse(data);
    return httpResponse.getErrorMessage();
  }

  private HttpResponse parseHttpResponse(String data) {
    HttpResponse.Builder httpResponseBuilder = HttpResponse.newBuilder();
    codec.decode(data, httpResponseBuilder);

    return httpResponseBuilder.build();
  }
}
