/*
 * Carries checked crypto and I/O exceptions out of lambdas that cannot declare them. unwrap runs
 * such a lambda and rethrows a wrapped CryptoHttpException, CryptoException or IOException as
 * itself.
 */
package com.torrotra.agent.user.caching;

import com.torrotra.agent.crypto.exception.CryptoException;
import com.torrotra.agent.crypto.exception.CryptoHttpException;

import java.io.IOException;

public class WrappedException extends RuntimeException {

  public WrappedException(Throwable cause) {
    super(cause);
  }

  public static <T> T unwrap(WrappedSupplier<T> o)
      throws CryptoHttpException, CryptoException, IOException {
    try {
      return o.get();
    } catch (WrappedException e) {
      // re-throw the Exceptions we support from the supplier
      if (e.getCause() instanceof CryptoHttpException) {
        throw (CryptoHttpException) e.getCause();
      } else if (e.getCause() instanceof CryptoException) {
        throw (CryptoException) e.getCause();
      } else if (e.getCause() instanceof IOException) {
        throw (IOException) e.getCause();
      } else {
        // Any other cause leaves the wrapper itself thrown.
        throw e;
      }
    }
  }

  @FunctionalInterface
  public interface WrappedSupplier<T> {

    T get() throws WrappedException;
  }
}
