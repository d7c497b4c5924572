/*
 * Performs one RPC over HTTP. The request message is encoded into an envelope naming the service
 * and method, then handed to the HttpCaller. The decoded reply either fills a builder made from
 * the response prototype or becomes a RuntimeException carrying the server's error text. One
 * codec, created from the content type, is shared by the request and response processors, so both
 * directions use the same encoding. The controller must be an HttpClientRpcController, and it
 * receives the HTTP status of each call.
 */
package com.torrotra.agent.crypto.http;

import com.torrotra.agent.crypto.http.codec.ContentType;
import com.torrotra.agent.crypto.http.codec.MessageCodec;
import com.torrotra.proto3110.BlockingRpcChannel;
import com.torrotra.proto3110.Descriptors.MethodDescriptor;
import com.torrotra.proto3110.Message;
import com.torrotra.proto3110.RpcCallback;
import com.torrotra.proto3110.RpcChannel;
import com.torrotra.proto3110.RpcController;
import com.torrotra.proto3110.ServiceException;

import lombok.extern.slf4j.Slf4j;

@Slf4j
class HttpChannel implements RpcChannel, BlockingRpcChannel {
  private final HttpCaller client;
  private final HttpResponseProcessor httpResponseProcessor;
  private final HttpRequestProcessor httpRequestProcessor;
  private final String clientApplicationVersion;

  HttpChannel(ContentType contentType, HttpCaller client, String clientApplicationVersion) {
    this.client = client;
    this.clientApplicationVersion = clientApplicationVersion;
    MessageCodec codec = contentType.createCodec();
    httpRequestProcessor = new HttpRequestProcessor(codec);
    httpResponseProcessor = new HttpResponseProcessor(codec);
  }

  @Override
  public void callMethod(
      MethodDescriptor method,
      RpcController controller,
      Message request,
      Message responsePrototype,
      RpcCallback<Message> done) {
    // Exceptions from doCall propagate out of callMethod, so done only runs with a successful
    // response.
    done.run(doCall(method, request, responsePrototype, controller));
  }

  @Override
  public Message callBlockingMethod(
      MethodDescriptor method, RpcController controller, Message request, Message responsePrototype)
      throws ServiceException {
    try {
      return doCall(method, request, responsePrototype, controller);
    } catch (RuntimeException e) {
      // Unchecked failures from doCall become the declared ServiceException. These include the
      // error-message path and a wrong controller type.
      throw new ServiceException(e.getMessage(), e);
    }
  }

  private Message doCall(
      MethodDescriptor method, Message request, Message responsePrototype, RpcController rpcController) {
    if (rpcController instanceof HttpClientRpcController controller) {
      String body = httpRequestProcessor.buildRequest(request, method);
      HttpCallerResponse response = client.call(new HttpCallerRequest(body, clientApplicationVersion));
      Message.Builder responseBuilder = responsePrototype.newBuilderForType();

      // Set before parsing, so the status is recorded even when the body holds an error instead of
      // a payload.
      controller.setHttpStatusCode(response.statusCode);
      if (httpResponseProcessor.parseResponse(response.body, responseBuilder)) {
        return responseBuilder.build();
      } else {
        // the response carries an error message instead of a payload
        throw new RuntimeException(httpResponseProcessor.parseErrorResponse(response.body));
      }
    } else {
      throw new IllegalArgumentException(
          "Rpc controller needs to be a " + HttpClientRpcController.class.getCanonicalName());
    }
  }

  public HttpClientRpcController checkController(RpcController controller) {
    if (!(controller instanceof HttpClientRpcController)) {
      throw new IllegalArgumentException("Controller needs to be a ClientRpcController");
    }
    return (HttpClientRpcController) controller;
  }
}
