package com.torrotra.agent.crypto.http;

import com.torrotra.agent.crypto.http.codec.ContentType;
import com.torrotra.proto3110.BlockingRpcChannel;

public final class HttpRpcChannelFactory {
  private HttpRpcChannelFactory() {
  }

  /**
   * Creates a new blocking channel.
   * @param contentType The content type that the client will use for the http requests.
   * @param httpCaller the request handler
   * @param clientApplicationVersion the value for RPC_CLIENT_APP_VERSION
   * @return the newly created channel
   */
  public static BlockingRpcChannel newBlockingChannel(
      ContentType contentType, HttpCaller httpCaller, String clientApplicationVersion) {
    // Only contentType and httpCaller are required; clientApplicationVersion is passed through
    // without a check.
    if (contentType == null || httpCaller == null) {
      throw new IllegalArgumentException(
          "The parameters ContentType" + " and HttpCaller should be provided");
    }

    return new HttpBlockingChannel(contentType, httpCaller, clientApplicationVersion);
  }
}
