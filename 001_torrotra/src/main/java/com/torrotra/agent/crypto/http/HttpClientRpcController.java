/*
 * Client-side RPC controller whose error state can be read only after setFinished marks the call
 * done. Until then, failed and errorText throw HttpRpcCallNotFinishedException. The channel stores
 * each call's HTTP status here. Cancellation and the server-side operations throw
 * UnsupportedOperationException.
 */
package com.torrotra.agent.crypto.http;

import com.google.common.annotations.VisibleForTesting;
import com.torrotra.proto3110.RpcCallback;

import lombok.Getter;
import lombok.Setter;

public class HttpClientRpcController implements HttpRpcController {

  @VisibleForTesting static final String OPERATION_NOT_AVAILABLE_MSG =
      "Operation not available";
  @VisibleForTesting static final String SERVER_OPERATION_ERROR_MSG =
      "This operation is not supported on client side.";
  @VisibleForTesting boolean isFinished;
  @VisibleForTesting boolean isFailed;
  @VisibleForTesting String errorText;
  @Getter
  @Setter
  private int httpStatusCode;

  @Override
  public void reset() {
    // errorText is left as it is, but it cannot be read again until setFinished overwrites it.
    isFinished = false;
    isFailed = false;
  }

  @Override
  public boolean failed() {
    checkIsFinished();
    return isFailed;
  }

  @Override
  public String errorText() {
    checkIsFinished();
    return errorText;
  }

  private void checkIsFinished() {
    if (!isFinished) {
      throw new HttpRpcCallNotFinishedException();
    }
  }

  @Override
  public final void startCancel() {
    throw new UnsupportedOperationException(OPERATION_NOT_AVAILABLE_MSG);
  }

  @Override
  public final void setFailed(String reason) {
    throw new UnsupportedOperationException(SERVER_OPERATION_ERROR_MSG);
  }

  @Override
  public final boolean isCanceled() {
    throw new UnsupportedOperationException(SERVER_OPERATION_ERROR_MSG);
  }

  @Override
  public void notifyOnCancel(RpcCallback<Object> callback) {
    throw new UnsupportedOperationException(SERVER_OPERATION_ERROR_MSG);
  }

  /**
   * Marks the call finished and failed in one step, so this method never records a successful
   * call.
   */
  public void setFinished(String errorText) {
    this.isFinished = true;
    this.isFailed = true;
    this.errorText = errorText;
  }
}
