package com.torrotra.agent.crypto.retry;

import com.google.common.annotations.VisibleForTesting;
import com.torrotra.agent.crypto.exception.CryptoInterruptedException;

import jakarta.ws.rs.core.Response;

import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import org.apache.commons.lang3.StringUtils;

/**
 * This class can be used to retry calls that encounter a {@link Response.Status#TOO_MANY_REQUESTS}
 * error; a {@link Response.Status#SERVICE_UNAVAILABLE} error only causes a wait before returning.
 *
 */
public class RequestsRetrier {

  /**
   * One retry, so the supplier is called at most twice.
   */
  private static final int RETRIES = 1;

  /**
   * Static and shared JVM-wide, so fasterTests changes the delays for every caller.
   */
  private static long defaultRetryMs = 1000;
  private static long retryMultiplierToMs = 1000;

  private RequestsRetrier() {
  }

  @VisibleForTesting
  public static void fasterTests() {
    defaultRetryMs = 1;
    retryMultiplierToMs = 1;
  }

  /**
   * Tries to perform a request and retries it once if it fails with {@link
   * Response.Status#TOO_MANY_REQUESTS} waiting for the proper amount of time according to the
   * "Retry-After" header.
   *
   * @param function the request to perform
   * @return the {@link Response} (first try or second if the first failed)
   */
  public static Response retry(Supplier<Response> function) {
    try {
      Response resp = null;
      int i = 0;
      do {
        // Each discarded response is closed before the next call. The returned one stays open for
        // the caller to close.
        if (resp != null) {
          resp.close();
        }
        resp = function.get();
        i++;
        if (resp.getStatus() == Response.Status.TOO_MANY_REQUESTS.getStatusCode()) {
          TimeUnit.MILLISECONDS.sleep(getRetryAfterHeader(resp));
        }
        // 503 only waits and is returned, never retried. A 429 on the last attempt also waits
        // before returning.
        if (resp.getStatus() == Response.Status.SERVICE_UNAVAILABLE.getStatusCode()) {
          TimeUnit.MILLISECONDS.sleep(defaultRetryMs);
        }
      } while (resp.getStatus() == Response.Status.TOO_MANY_REQUESTS.getStatusCode() && i <= RETRIES);
      return resp;
    } catch (InterruptedException e) {
      // Restore the interrupted status and wrap the exception with the custom one
      Thread.currentThread().interrupt();
      throw new CryptoInterruptedException(e);
    }
  }

  /**
   * Get the value of the "Retry-After" header.
   *
   * @param response the response that will have this header set
   * @return the default retry time (if the header is not set) or the retry time provided by the
   *     header (if set)
   */
  public static long getRetryAfterHeader(Response response) {
    String retryAfter = response.getHeaderString("Retry-After");
    if (retryAfter == null || StringUtils.isEmpty(retryAfter)) {
      return defaultRetryMs;
    }

    // Retry-After must be whole seconds. "5" gives 5000 ms by default, and a non-numeric value
    // throws NumberFormatException.
    return Long.parseLong(retryAfter) * retryMultiplierToMs;
  }
}
