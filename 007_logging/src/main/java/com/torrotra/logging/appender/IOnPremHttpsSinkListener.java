package com.torrotra.logging.appender;

/**
 * Interface used to receive callback from OnPremHttpsSinkDispatcher.
 */
public interface IOnPremHttpsSinkListener {

  /**
   * Tell the client that the batch from the sink was successfully uploaded over the wire.
   */
  void onSuccessfulSinkDispatch();

  /**
   * Tell the client that the batch from the sink was failed to upload to cloud.
   */
  void onFailedSinkDispatch();
}
