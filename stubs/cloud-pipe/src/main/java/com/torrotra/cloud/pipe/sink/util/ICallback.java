// Stand-in for the cloud-pipe library's ICallback (com.torrotra.cloud.pipe.sink.util), written from its callers.
package com.torrotra.cloud.pipe.sink.util;

import java.util.Collection;

/**
 * Told the outcome of each batch post. A failure caused by HTTP 401 carries the message
 * "UNAUTHORIZED". Batches resent from the sink file are reported as their stored texts.
 */
public interface ICallback<T> {
  void success(Collection<T> payloads);

  void failure(Collection<?> payloads, Throwable throwable);
}
