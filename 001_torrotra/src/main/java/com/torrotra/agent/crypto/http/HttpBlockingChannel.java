/*
 * Adapts the HTTP channel to the blocking RPC interface and adds failure handling. Any error from
 * the call is logged and recorded on the controller as finished and failed with its message. It is
 * then rethrown as a ServiceException.
 */
package com.torrotra.agent.crypto.http;

import com.torrotra.agent.crypto.http.codec.ContentType;
import com.torrotra.proto3110.BlockingRpcChannel;
import com.torrotra.proto3110.Descriptors.MethodDescriptor;
import com.torrotra.proto3110.Message;
import com.torrotra.proto3110.RpcController;
import com.torrotra.proto3110.ServiceException;

import lombok.extern.slf4j.Slf4j;

@Slf4j
class HttpBlockingChannel implements BlockingRpcChannel {
  private final HttpChannel httpChannel;

  HttpBlockingChannel(
      ContentType contentType, HttpCaller httpCaller, String clientApplicationVersion) {
    this.httpChannel = new HttpChannel(contentType, httpCaller, clientApplicationVersion);
  }

  @Override
  public Message callBlockingMethod(
      MethodDescriptor method, RpcController controller, Message request, Message responsePrototype)
      throws ServiceException {
    // Runs before the try, so a controller that is not an HttpClientRpcController escapes as
    // IllegalArgumentException and is not logged.
    HttpClientRpcController clientRpcController = httpChannel.checkController(controller);

    try {
      return httpChannel.callBlockingMethod(method, controller, request, responsePrototype);
    } catch (ServiceException e) {
      handleError(clientRpcController, e);
    } catch (Exception ex) {
      handleError(clientRpcController, new ServiceException(ex.getMessage(), ex));
    }

    // Unreachable in practice because handleError always throws, but the compiler still requires a
    // return.
    return null;
  }

  private void handleError(HttpClientRpcController clientRpcController, ServiceException e)
      throws ServiceException {
    log.error("Error executing rpc call.", e);
    clientRpcController.setFinished(e.getMessage());
    throw new ServiceException(e);
  }
}
